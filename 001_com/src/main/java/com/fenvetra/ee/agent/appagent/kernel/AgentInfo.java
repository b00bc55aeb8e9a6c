/*
 * Declares what the rest of the agent can learn about itself: identity and account details,
 * edition and feature checks, and registration and connection state, plus setters for the
 * controller host and for an EditionChangeListener through setConfiguration, and a reset.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.controller.api.constants.AgentType;

/**
 * What the running agent is: its type, edition, version and account.
 */
public interface AgentInfo {
    public AgentType getAgentType();

    public String getInstallPath();

    public String getHostName();

    public String getAccountName();

    public String getAccessKey();

    public AgentEditionType getEditionType();

    public boolean isRegistered();

    public void setControllerHost(String host);

    public void setConfiguration(EditionChangeListener listener);

    public boolean hasFeature(String feature);

    public String getAgentVersion();

    public void reset();

    public boolean isConnected();
}
