/*
 * The agent's link to the controller. It holds the controller's host and port, the names and IDs
 * the node was given, the account and GUID values, and the registration, enable and test-mode
 * flags. start and stop bound its activity, and registerHandler attaches an AgentComponent under a
 * handler name.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.commonservices.BufferContext;
import com.fenvetra.ee.util.version.VersionInfo;

/**
 * The agent's registration with the controller and the identifiers it was given.
 */
public interface IConfigurationChannel {
    public KernelState getConfigurationContext();

    public String getControllerHost();

    public int getControllerPort();

    public String getComponentName();

    public String getComponentNodeName();

    public String getMachineID();

    /**
     * Node and component IDs are offered twice, as text by the String getters and as numbers by
     * getNodeID and getComponentID.
     */
    public String getNodeIDString();

    public String getComponentIDString();

    public long getComponentID();

    public long getNodeID();

    public String getApplicationID();

    public String getVendorID();

    public String getServerID();

    public VersionInfo getControllerVersion();

    public String getAccountKeyJava();

    public String getAccountGUID();

    public String getAppGUID();

    public String getControllerGUID();

    /**
     * These setters let the kernel change values after creation: server version, account key, test
     * mode and verbose startup.
     */
    public void setServerVersion(String serverVersion);

    public void registerHandler(String handler, AgentComponent delegate);

    public boolean isTestMode();

    public void setTestMode(boolean testMode);

    public void setVerboseStartup(boolean verboseStartup);

    public boolean isAgentEnabled();

    public boolean isRegistered();

    public String getApplicationName();

    public void setAccountKey(String accountKey);

    public String getAccountKey();

    public boolean isInitializedAndAgentEnabled();

    public boolean isInitialized();

    public BufferContext getSkewHandler();

    public void start();

    public void stop();

    /**
     * Takes the same KernelContext type that IConfigManager.initialize receives.
     */
    public void attachConfigurationListener(KernelContext kernelContext);

    public String getUniqueHostInformation();
}
