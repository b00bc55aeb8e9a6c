/*
 * Supplies fixed agent identity answers without contacting any controller. It reports an app agent
 * of standard edition that is registered but not connected and has no features. The access key and
 * version are null, and the three setters and reset do nothing.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.kernel.AgentInfo;
import com.fenvetra.ee.agent.appagent.kernel.EditionChangeListener;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.controller.api.constants.AgentType;

import java.io.File;

public class HotspotAgentEnvironment implements AgentInfo {
    @Override
    public AgentType getAgentType() {
        return AgentType.APP_AGENT;
    }

    @Override
    public String getInstallPath() {
        // The absolute path of the JVM's current working directory, because "." resolves against
        // it rather than against any configured location.
        return new File(".").getAbsolutePath();
    }

    @Override
    public String getHostName() {
        return new File(".").getAbsolutePath();
    }

    @Override
    public String getAccountName() {
        // Delegates to getHostName, so this is also the working directory's absolute path.
        return getHostName();
    }

    @Override
    public String getAccessKey() {
        return null;
    }

    @Override
    public AgentEditionType getEditionType() {
        return AgentEditionType.STANDARD;
    }

    @Override
    public boolean isRegistered() {
        return true;
    }

    @Override
    public boolean hasFeature(String features) {
        return false;
    }

    @Override
    public String getAgentVersion() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setControllerHost(String controllerHost) {
    }

    @Override
    public void setConfiguration(EditionChangeListener edition) {
    }

    @Override
    public void reset() {
    }
}
