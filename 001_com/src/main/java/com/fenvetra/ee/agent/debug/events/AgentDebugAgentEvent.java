package com.fenvetra.ee.agent.debug.events;

/**
 * A change of the agent's state, for an attached debugger.
 */
public class AgentDebugAgentEvent {
    private final String event;
    private final String payload;

    public AgentDebugAgentEvent(String event, String payload) {
        this.event = event;
        this.payload = payload;
    }

    public String toString() {
        return this.event + " " + this.payload;
    }
}
