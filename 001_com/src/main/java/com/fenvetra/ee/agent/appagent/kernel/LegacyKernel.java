/*
 * Fallback kernel part that answers agent-type, description and install-path queries from
 * AgentManager and the JavaAgent singleton, and switches the agent on or off. Enable and disable
 * also flush or stop the services of the kernel's life-cycle manager, but only once a kernel has
 * been built.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.controller.api.constants.AgentType;
import org.apache.log4j.Logger;

/**
 * The kernel part of the Java application agent, used when no agent-type specific one can be loaded.
 */
public class LegacyKernel extends AgentBase {
    private volatile ControllerConfigAgent controllerAgent;

    public AgentType getAgentType() {
        AgentInfo info = AgentManager.getInstance().getAgentInfo();
        // Before AgentManager has agent info, the type defaults to APP_AGENT.
        return info == null ? AgentType.APP_AGENT : info.getAgentType();
    }

    public String getAgentDescription() {
        AgentInfo info = AgentManager.getInstance().getAgentInfo();
        // Without agent info the description is just the type, e.g. APP_AGENT; with it, it is the
        // type and the version joined by a space.
        return info == null ? String.valueOf(getAgentType()) : getAgentType() + " " + info.getAgentVersion();
    }

    public String getInstallPath() {
        IKernel kernel = JavaAgent.getInstance().getKernel();
        // Null until JavaAgent.activate has built a kernel.
        return kernel == null ? null : kernel.getInstallDir();
    }

    public void enable(Object registrationState, Logger logger) {
        AgentManager.getInstance().setEnabled(true);
        KernelContext lifeCycle = lifeCycleManager();
        if (lifeCycle != null) {
            lifeCycle.flush();
        }
        logger.info(getAgentDescription() + " enabled");
    }

    public void disable() {
        AgentManager.getInstance().setEnabled(false);
        KernelContext lifeCycle = lifeCycleManager();
        if (lifeCycle != null) {
            lifeCycle.stopServices();
        }
    }

    public void register(ControllerConfigAgent controllerAgent) {
        this.controllerAgent = controllerAgent;
    }

    /**
     * Null-safe lookup shared by enable and disable, so both still toggle the enabled flag before
     * any kernel exists.
     */
    private static KernelContext lifeCycleManager() {
        IKernel kernel = JavaAgent.getInstance().getKernel();
        return kernel == null ? null : kernel.getLifeCycleManager();
    }
}
