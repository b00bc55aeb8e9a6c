package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.constants.AgentType;

/**
 * The features an agent of a given type runs with: only the java app agent instruments bytecode.
 */
public class AgentFeatureFlags {

    private final boolean bciEnabled;

    private AgentFeatureFlags(boolean bciEnabled) {
        this.bciEnabled = bciEnabled;
    }

    public static AgentFeatureFlags forEnvironment(AgentType agentType) {
        return new AgentFeatureFlags(agentType == AgentType.APP_AGENT);
    }

    public boolean isBciEnabled() {
        return bciEnabled;
    }
}
