package com.fenvetra.ee.agent.debug.events;

/**
 * A step of the metric reporting (registration, upload, drop), for an attached debugger.
 */
public class AgentDebugMetricEvent {
    private final String type;
    private final Object payload;

    public AgentDebugMetricEvent(String type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public String getType() {
        return this.type;
    }

    public Object getPayload() {
        return this.payload;
    }

    public String toString() {
        return this.type + " " + this.payload;
    }
}
