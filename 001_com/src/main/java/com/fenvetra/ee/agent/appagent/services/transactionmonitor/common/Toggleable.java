package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.Component;

/**
 * Represents an agent subcomponent that can be enabled/disabled.
 */
public interface Toggleable extends Component {

    /**
     * Returns <code>true</code> if the component is enabled and <code>false</code> otherwise.
     */
    boolean isEnabled();

    /**
     * Used to notify the {@link Toggleable} whether it is enabled/disabled.
     */
    void setEnabled(boolean enabled);
}
