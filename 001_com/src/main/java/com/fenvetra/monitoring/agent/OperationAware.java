package com.fenvetra.monitoring.agent;

/**
 * Marks a runbook that runs an operation on the agent.
 */
public interface OperationAware {
}
