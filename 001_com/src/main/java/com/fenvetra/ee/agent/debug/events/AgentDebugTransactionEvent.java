/*
 * Immutable description of one business transaction step, whose toString is the line the debug log
 * shows.
 */
package com.fenvetra.ee.agent.debug.events;

/**
 * A business transaction found, registered or named, for an attached debugger.
 */
public class AgentDebugTransactionEvent {
    private final String type;
    private final String name;
    private final Object entryPointType;
    private final boolean background;
    private final long id;

    public AgentDebugTransactionEvent(String type, String name, Object entryPointType, boolean background) {
        // Without an id the event records -1, which toString prints as is, for example "registered
        // Checkout SERVLET false -1".
        this(type, name, entryPointType, background, -1L);
    }

    public AgentDebugTransactionEvent(String type, String name, Object entryPointType, boolean background, long id) {
        this.type = type;
        this.name = name;
        this.entryPointType = entryPointType;
        this.background = background;
        this.id = id;
    }

    public String toString() {
        return this.type + " " + this.name + " " + this.entryPointType + " " + this.background + " " + this.id;
    }
}
