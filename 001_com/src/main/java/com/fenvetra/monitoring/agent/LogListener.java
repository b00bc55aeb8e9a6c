package com.fenvetra.monitoring.agent;

/**
 * Receives the messages logged by the agent's bootstrap.
 */
public interface LogListener {
    public void logMessage(String message);
}
