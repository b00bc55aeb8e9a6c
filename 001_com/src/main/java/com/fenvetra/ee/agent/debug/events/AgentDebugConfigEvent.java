package com.fenvetra.ee.agent.debug.events;

/**
 * A change of the agent configuration, for an attached debugger.
 */
public class AgentDebugConfigEvent {
    private final String type;
    private final ConfigurationNotificationPayload payload;

    public AgentDebugConfigEvent(String type, ConfigurationNotificationPayload payload) {
        this.type = type;
        this.payload = payload;
    }

    public String toString() {
        return this.type + " " + this.payload;
    }
}
