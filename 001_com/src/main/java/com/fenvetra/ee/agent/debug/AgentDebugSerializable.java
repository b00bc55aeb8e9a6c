package com.fenvetra.ee.agent.debug;

/**
 * Marks the agent's objects that may be sent to an attached debugger as they are.
 */
public interface AgentDebugSerializable {
}
