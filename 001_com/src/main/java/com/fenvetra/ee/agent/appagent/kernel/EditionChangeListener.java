/*
 * Callback told of an edition switch after the new edition is already in place.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.configuration.AgentEditionType;

public interface EditionChangeListener {
    public void onEditionChanged(AgentEditionType oldEdition, AgentEditionType newEdition);
}
