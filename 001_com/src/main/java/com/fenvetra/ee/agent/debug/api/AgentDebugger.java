package com.fenvetra.ee.agent.debug.api;

import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentKernel;

/**
 * A debugger attached to the agent at start; it listens through the {@code AgentDebugEventSender}.
 */
public interface AgentDebugger {
    public void init(IAgentKernel kernel);
}
