package com.fenvetra.monitoring.agent;

import com.fenvetra.ee.controller.api.constants.AgentType;

/**
 * The names the agent registers under: application, tier (component) and node.
 */
public class AgentIdentity {
    private final String applicationName;
    private final String componentName;
    private volatile String nodeName;
    private final boolean temporary;
    private AgentType agentType = AgentType.APP_AGENT;
    private volatile String agentKey;

    public AgentIdentity(String applicationName, String componentName, String nodeName, boolean temporary) {
        this.applicationName = applicationName;
        this.componentName = componentName;
        this.nodeName = nodeName;
        this.temporary = temporary;
    }

    public String getApplicationName() {
        return this.applicationName;
    }

    public String getComponentName() {
        return this.componentName;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public boolean isTemporary() {
        return this.temporary;
    }

    public AgentType getAgentType() {
        return this.agentType;
    }

    public void setAgentType(AgentType agentType) {
        this.agentType = agentType;
    }

    /**
     * @return the names the agent registers under, as one identity: application/tier/node
     */
    public String getIdentity() {
        return this.applicationName + '/' + this.componentName + '/' + this.nodeName;
    }

    /**
     * @return the key the agent's process file is kept under; null while none was given
     */
    public String getAgentKey() {
        return this.agentKey;
    }

    public boolean isAgentType(AgentType type) {
        return this.agentType == type;
    }
}
