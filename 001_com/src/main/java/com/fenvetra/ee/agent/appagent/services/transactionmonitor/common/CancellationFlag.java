package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Single use cancellation flag which flips to cancelled & should never be toggled.
 */
public class CancellationFlag implements ExecutionCallback {

    private volatile boolean cancelled;

    public CancellationFlag() {
        this.cancelled = false;
    }

    public void execute() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
