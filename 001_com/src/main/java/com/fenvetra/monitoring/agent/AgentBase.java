package com.fenvetra.monitoring.agent;

/**
 * Base of the agent's singletons that describe the running agent.
 */
public abstract class AgentBase {
    public static int controlFlag;
}
