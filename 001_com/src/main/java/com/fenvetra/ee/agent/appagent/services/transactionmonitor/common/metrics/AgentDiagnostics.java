/*
 * Holds two string-keyed maps, one of business transaction keys and one of pending diagnostic
 * entries, and keeps one periodic DiagnosticsTask scheduled on the SliceProvider. The static
 * accessors give that task the two maps, the clock and the event service, and reschedule swaps in
 * a task with a new period.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.controller.api.dto.BusinessTransactionKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.DiagnosticEntry;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

/**
 * Agent diagnostics gathered between two runs of its DiagnosticsTask, which publishes them as one event:
 * every 60 s at first, every 300 s after 15 runs.
 */
public class AgentDiagnostics {
    final Logger logger = Logger.getLogger(AgentDiagnostics.class);
    long lastEventTime = TimeUtil.getCurrentTimeMillis();
    /**
     * Each map sits in a ConcurrentReference, and diagnosticsHolder and pendingHolder return that
     * holder rather than the map.
     */
    private final ConcurrentReference<TrackedConcurrentMap<String, BusinessTransactionKey>> diagnostics =
            new ConcurrentReference<TrackedConcurrentMap<String, BusinessTransactionKey>>(new TrackedConcurrentMap<String, BusinessTransactionKey>());
    private final ConcurrentReference<TrackedConcurrentMap<String, DiagnosticEntry>> pending =
            new ConcurrentReference<TrackedConcurrentMap<String, DiagnosticEntry>>(new TrackedConcurrentMap<String, DiagnosticEntry>());
    private final SliceProvider scheduler;
    private final EventService eventService;
    /**
     * The handle of the scheduled task; it is set by the constructor's first reschedule and
     * replaced only while the owner is locked.
     */
    private PendingResult task;

    public AgentDiagnostics(SliceProvider scheduler, EventService eventService) {
        this.scheduler = scheduler;
        this.eventService = eventService;
        // Delay and period are both 60, so the first run comes about 60 s after construction.
        reschedule(this, 60L);
    }

    static ConcurrentReference diagnosticsHolder(AgentDiagnostics owner) { return owner.diagnostics; }

    static ConcurrentReference pendingHolder(AgentDiagnostics owner) { return owner.pending; }

    /**
     * The owner is not used; the time comes from TimeUtil.
     */
    static long currentTime(AgentDiagnostics owner) { return TimeUtil.getCurrentTimeMillis(); }

    static EventService eventSink(AgentDiagnostics owner) { return owner.eventService; }

    static void reschedule(AgentDiagnostics owner, long periodSeconds) {
        // The lock makes cancelling the old task and storing the new one a single step, so two
        // calls at once still leave only one task scheduled.
        synchronized (owner) {
            if (owner.task != null) owner.task.cancel(false);
            // With 300, the new task first runs 300 s after this call and every 300 s after that.
            owner.task = owner.scheduler.getRollup(new DiagnosticsTask(owner, periodSeconds), periodSeconds, periodSeconds, AgentTimeUnit.SECONDS);
        }
    }
}
