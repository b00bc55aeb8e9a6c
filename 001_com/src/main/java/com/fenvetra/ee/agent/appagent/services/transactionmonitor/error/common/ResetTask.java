/*
 * Runs periodically to reset the collector's counters and set both ErrorQueueManager warning flags
 * back to true, so each queue warning can log once more.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Resets the error counters and re-enables the once-per-slice queue log messages.
 */
class ResetTask implements RunnableTask
{
    private final ErrorDiagnosticsManager collector;

    private final ErrorQueueManager queueManager;

    ResetTask(ErrorQueueManager queueManager, ErrorDiagnosticsManager collector)
    {
        this.queueManager = queueManager;
        this.collector = collector;
    }

    @Override
    public void run()
    {
        collector.resetCounters();
        // After this, the next full-queue rejection and the next limit drop each log again.
        queueManager.queueFullWarned = true;
        queueManager.dropWarned = true;
    }
}
