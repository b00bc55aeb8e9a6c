package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentInitializer;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelStartException;
import com.fenvetra.ee.agent.configuration.AgentLoader;
import com.fenvetra.ee.controller.api.constants.AgentType;

import java.io.File;
import java.lang.instrument.Instrumentation;

/**
 * The Java agent: called by the entry point with the agent directory, the agent arguments and the
 * instrumentation, it describes the agent to {@link AgentManager}, then builds and starts the kernel.
 * <p>
 * The settings it reads are system properties named {@link AgentLoader#SYSTEM_PREFIX} followed by the key:
 * {@value #NODE_DIR} (node directory name, default: none), {@value #LOGS_DIR} (default: {@code logs} under the
 * agent directory) and {@link AgentLoader#ACCESS_KEY}.
 */
public final class JavaAgent implements AgentInitializer {
    public static final String NODE_DIR = "node.dir";
    public static final String LOGS_DIR = "logs.dir";
    private static final JavaAgent instance = new JavaAgent();

    private volatile DefaultAgentKernel kernel;
    private volatile String dumpDirectory;
    private String agentHome;
    private String agentArgs;
    private Instrumentation instrumentation;
    private AgentType agentType;

    public static JavaAgent getInstance() {
        return instance;
    }

    public static boolean isAgentEnabled() {
        return AgentManager.getInstance().isEnabled();
    }

    public static boolean isDiagnosticMode() {
        return DefaultAgentKernel.debugMode;
    }

    public void initialize(String agentHome, String agentArgs, Instrumentation instrumentation, AgentType agentType) {
        this.agentHome = agentHome;
        this.agentArgs = agentArgs;
        this.instrumentation = instrumentation;
        this.agentType = agentType;
    }

    /**
     * Starts the agent initialized before.
     */
    public void activate() {
        String version = JavaAgent.class.getPackage().getImplementationVersion();
        AgentConfig agentInfo = new AgentConfig(version == null ? this.agentType.name() : version,
                System.getProperty(AgentLoader.SYSTEM_PREFIX + AgentLoader.ACCESS_KEY), this.agentType);
        AgentManager.getInstance().setAgentInfo(agentInfo);
        AgentManager.getInstance().setEnabled(true);

        String logsDir = System.getProperty(AgentLoader.SYSTEM_PREFIX + LOGS_DIR,
                new File(this.agentHome, "logs").getPath());
        new File(logsDir).mkdirs();
        this.dumpDirectory = logsDir;

        DefaultAgentKernel agentKernel = new DefaultAgentKernel(this.agentHome, this.agentHome,
                System.getProperty(AgentLoader.SYSTEM_PREFIX + NODE_DIR), agentInfo.getEditionType(), this.agentArgs);
        agentKernel.setInstrumentation(this.instrumentation);
        agentKernel.setLogsDir(logsDir);
        this.kernel = agentKernel;
        try {
            agentKernel.start();
            agentInfo.setControllerHost(agentKernel.getConfigManager().getIConfigChannel().getControllerHost());
        } catch (KernelStartException e) {
            AgentManager.getInstance().setEnabled(false);
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    public IKernel getKernel() {
        return this.kernel;
    }

    public IKernel getAgentKernel() {
        return this.kernel;
    }

    public IKernel getKernelHandle() {
        return this.kernel;
    }

    /**
     * @return the type of agent this JVM runs, which decides the features it has
     */
    public AgentType getEnvironment() {
        return this.agentType;
    }

    public String getDumpDirectory() {
        return this.dumpDirectory;
    }
}
