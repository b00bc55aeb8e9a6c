package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.ControllerConfigAgent;
import com.fenvetra.ee.controller.api.constants.AgentType;
import org.apache.log4j.Logger;

/**
 * The part of the kernel that differs by agent type; chosen by {@code KernelLoader} from the agent type.
 */
public abstract class AgentBase {
    public abstract AgentType getAgentType();

    public abstract String getAgentDescription();

    public abstract String getInstallPath();

    /**
     * Enables the services again after the controller or the configuration re-enabled the agent.
     */
    public abstract void enable(Object registrationState, Logger logger);

    /**
     * Disables the services while the controller or the configuration disables the agent.
     */
    public abstract void disable();

    /**
     * Takes the controller clock agent after each of its ticks.
     */
    public abstract void register(ControllerConfigAgent controllerAgent);
}
