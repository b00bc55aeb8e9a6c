package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * A service of the agent that the kernel creates by class name and drives through its life cycle.
 */
public interface AgentService extends Handler {
}
