package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.util.spi.SliceProvider;

/**
 * What the kernel offers to the services it hosts.
 */
public interface AgentContext {
    public Handler getComponentFor(Class scope);

    public IKernel getKernel();

    public String getInstallDir();

    public String getAgentRuntimeDir();

    public String getNodeDirName();

    public SliceProvider getConfiguration();

    public void refreshExtensionClassLoader();
}
