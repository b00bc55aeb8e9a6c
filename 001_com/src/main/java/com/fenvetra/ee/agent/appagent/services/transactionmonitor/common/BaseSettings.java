package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.AgentConfig;

/**
 * Settings read from the agent's switches: a named switch is on when its system property says so, and the agent
 * counts as disabled until its channel to the controller is initialized with the agent enabled.
 */
public abstract class BaseSettings {

    public boolean isEnabled(String key) {
        return AgentConfig.isEnabled(key);
    }

    public boolean isAgentDisabled() {
        return !TransactionMonitorService8.getContext().getConfigurationChannel().isInitializedAndAgentEnabled();
    }
}
