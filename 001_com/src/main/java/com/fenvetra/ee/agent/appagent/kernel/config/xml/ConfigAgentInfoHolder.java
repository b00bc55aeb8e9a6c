/*
 * Start-up settings for the configuration channel. The controller host and port, the unique host
 * information, the agent identity and the extra properties are fixed at construction. The account
 * name and the access key are looked up in AgentRegistry on each call.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.monitoring.agent.AgentIdentity;
import com.fenvetra.monitoring.agent.AgentRegistry;

/**
 * What the configuration channel starts with: the controller, the host, the account and the agent's names.
 */
class ConfigAgentInfoHolder {
    private final String controllerHost;
    private final int controllerPort;
    private final String uniqueHostInformation;
    private final AgentIdentity agentIdentity;
    private final String[] extraProperties;

    ConfigAgentInfoHolder(String controllerHost, int controllerPort, String uniqueHostInformation, String installDir,
            String agentRuntimeDir, String logsDir, String agentArgs, AgentIdentity agentIdentity,
            String[] extraProperties) {
        this.controllerHost = controllerHost;
        this.controllerPort = controllerPort;
        this.uniqueHostInformation = uniqueHostInformation;
        this.agentIdentity = agentIdentity;
        this.extraProperties = extraProperties;
    }

    String getControllerHost() {
        return this.controllerHost;
    }

    int getControllerPort() {
        return this.controllerPort;
    }

    String getUniqueHostInformation() {
        return this.uniqueHostInformation;
    }

    /**
     * The array itself is returned, so changes made by a caller show in this holder.
     */
    String[] getExtraProperties() {
        return this.extraProperties;
    }

    /**
     * The node name used when the settings name none: the host's.
     */
    String getDefaultNodeName() {
        return this.uniqueHostInformation;
    }

    String getDefaultAccountName() {
        // Read from AgentRegistry on every call rather than captured at construction, so a later
        // change there shows here.
        return AgentRegistry.getInstance().getAccountName();
    }

    String getAccountKey() {
        // Like the account name, fetched from AgentRegistry each time.
        return AgentRegistry.getInstance().getAccessKey();
    }

    String getHostNameOverride() {
        // Always null, so no host name override is ever supplied.
        return null;
    }

    AgentIdentity getAgentIdentity() {
        return this.agentIdentity;
    }
}
