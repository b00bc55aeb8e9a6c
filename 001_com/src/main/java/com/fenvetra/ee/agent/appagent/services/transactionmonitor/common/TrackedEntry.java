package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * An entry point the timeout monitor watches: when it began, and how to end it when it times out.
 */
class TrackedEntry
{
    final String entryName;
    final boolean quietEnd;
    final boolean endOnTimeout;
    final long startTime;

    TrackedEntry(TransactionTimeoutMonitor monitor, String entryName, boolean quietEnd, boolean endOnTimeout, long startTime) {
        this.entryName = entryName;
        this.quietEnd = quietEnd;
        this.endOnTimeout = endOnTimeout;
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return entryName;
    }
}
