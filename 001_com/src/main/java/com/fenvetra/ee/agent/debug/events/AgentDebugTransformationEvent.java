/*
 * Holds the class name and the before and after objects of one transformation step. Only the type
 * and the class name reach toString, so before and after never appear in the log line.
 */
package com.fenvetra.ee.agent.debug.events;

/**
 * A class transformation step, for an attached debugger.
 */
public class AgentDebugTransformationEvent {
    private final String type;
    private final String className;
    private final Object before;
    private final Object after;

    public AgentDebugTransformationEvent(String type, String className, Object before, Object after) {
        this.type = type;
        this.className = className;
        this.before = before;
        this.after = after;
    }

    public String toString() {
        return this.type + " " + this.className;
    }
}
