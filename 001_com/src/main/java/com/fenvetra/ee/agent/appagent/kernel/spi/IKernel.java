/*
 * The agent kernel's contract. start may fail with KernelStartException. The kernel holds the
 * instrumentation, the configuration manager, the life-cycle KernelContext, its directories, the
 * agent arguments and the inline agent communicator, and several of these have setters.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.appdynamics.apm.appagent.api.debug.IAgentCommunicator;

import java.lang.instrument.Instrumentation;

/**
 * The agent kernel: starts the configuration manager and the services.
 */
public interface IKernel {
    public void start() throws KernelStartException;

    public void setInstrumentation(Instrumentation inst);

    public Instrumentation getInstrumentation();

    public KernelContext getLifeCycleManager();

    public IConfigManager getConfigManager();

    public String getInstallDir();

    public String getLogsDir();

    public void setLogsDir(String logsDir);

    public String getAgentRuntimeDir();

    public String getNodeDirName();

    public void setNodeDirName(String nodeDirName);

    public String getAgentArgs();

    public void setAgentArgs(String agentArgs);

    public IAgentCommunicator getInlineAgentCommunicator();

    public void setInlineAgentCommunicator(IAgentCommunicator inlineAgentCommunicator);

    /**
     * AgentContext declares the same method, so hosted services can request the refresh through
     * their context.
     */
    public void refreshExtensionClassLoader();
}
