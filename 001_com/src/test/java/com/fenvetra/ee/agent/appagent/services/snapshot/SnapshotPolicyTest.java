/*
 * Drives snapshot sessions through SnapshotManager4 and SnapshotRecorder. It covers which calls a
 * session keeps under its call and outlier-hit limits, and how expiry either resets an interval or
 * ends a session into a cooldown. It also covers when a suspended recorder counts as complete and
 * which fields session equality ignores. Tests share the agent's TransactionMonitorContext and
 * TimeUtil's clock, so the @After method clears the threshold manager and resets the clock after
 * each test.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTThresholdManager;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;

public class SnapshotPolicyTest {

    private final TransactionMonitorContext context = (TransactionMonitorContext) TransactionMonitorService8.getAgentContext();

    @After
    public void clearThresholdsAndClock() {
        context.setThresholdManager(null);
        TimeUtil.resetClock();
    }

    @Test
    public void outlierSessionKeepsSlowOrErroneousCallsOnlyWithinItsLimits() {
        BTThresholdManager thresholds = new BTThresholdManager(new ConcurrentInteger(), new BatchCounter(0));
        BTCurrentMinuteThresholds minute = new BTCurrentMinuteThresholds();
        minute.setSlowThreshold(100);
        minute.setVerySlowThreshold(300);
        minute.setStallConfigDisabled(true);
        MonitoredTransaction bt = new MonitoredTransaction(1L, null, "bt");
        // The thresholds are keyed by the transaction's timestamp, so they apply to bt. With slow
        // at 100 ms, the 50 ms call below is fast and the 150 ms call is slow.
        thresholds.getThresholdCache().put(bt.getTimestamp(), minute);
        context.setThresholdManager(thresholds);

        // 2 snapshots over 1 minute, at most 3 calls, outliers only, at most 4 hits
        SnapshotConfig config = new SnapshotConfig(2, 1, 10, 10);
        config.setSnapshotCount(3);
        config.setCollectOutliersOnly(true);
        config.setMaxOutlierAttempts(4);
        SnapshotManager4 manager = new SnapshotManager4(null);
        manager.startSession(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION, bt, "label", config, "guid");
        SnapshotSession session = manager.getSession(bt.getId());
        assertEquals(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION, session.getPolicy());
        assertTrue(session.isSnapshotAllowed());

        // a fast call without error is dropped at its end and gives its slot back; a slow one and an
        // erroneous one are kept
        session.incrementCounters();
        // Fast and without error, the 50 ms call is discarded and its snapshot slot is returned,
        // leaving the count at 0.
        assertTrue(endCall(session, 50).isDiscarded());
        assertEquals(0, session.getSnapshotCount());
        session.incrementCounters();
        assertFalse(endCall(session, 150).isDiscarded());
        session.incrementCounters();
        // The 10 ms call is fast but flagged as an error, so it is kept. The three
        // incrementCounters calls give a hit count of 3, still within the limit of 4.
        assertTrue(session.accepts(10, true));
        assertEquals(3, session.getHitCount());

        // two snapshots taken: the session takes no more, and expiry moves it to the quiet period
        assertEquals(2, session.getSnapshotCount());
        // The 150 ms call and the erroneous call fill the two snapshots the config allows.
        assertFalse(session.isSnapshotAllowed());
        manager.expireSessions();
        assertNull(manager.getSession(bt.getId()));
        assertTrue(manager.hasCooldown(bt.getId()));
    }

    /**
     * Ends a call of the given length under the session's options. Start is 1000 and end is 1000
     * plus millis, so the recorder's duration is exactly millis when endSession decides whether to
     * discard it.
     */
    private static SnapshotRecorder endCall(SnapshotSession session, long millis) {
        SnapshotRecorder recorder = new SnapshotRecorder(null, "policy", null, null, null, null);
        recorder.setOptions(session);
        recorder.setStartTime(1000L);
        recorder.setEndTime(1000L + millis);
        recorder.endSession();
        return recorder;
    }

    @Test
    public void sessionLimitsOnCallsAndHits() {
        MonitoredTransaction bt = new MonitoredTransaction(1L, null, "bt");
        SnapshotConfig config = new SnapshotConfig(10, 1, 10, 10);
        config.setSnapshotCount(2);
        SnapshotManager4 manager = new SnapshotManager4(null);
        manager.startSession(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, bt, "label", config, "guid");
        SnapshotSession calls = manager.getSession(bt.getId());
        // not outliers-only: every call is kept, up to the call limit
        calls.incrementCounters();
        assertTrue(calls.accepts(1, false));
        // The second counted call reaches the call limit of 2 set above, so no further snapshot is
        // allowed.
        calls.incrementCounters();
        assertFalse(calls.isSnapshotAllowed());
        // a new interval resets the call count while the session lasts
        manager.expireSessions();
        assertTrue(calls.isSnapshotAllowed());

        config.setCollectOutliersOnly(true);
        config.setMaxOutlierAttempts(1);
        // Starting again for the same transaction makes getSession yield a session with outliers
        // only and one allowed hit. The single accepted erroneous call then uses that hit up.
        manager.startSession(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, bt, "label", config, "guid");
        SnapshotSession hits = manager.getSession(bt.getId());
        assertTrue(hits.isSnapshotAllowed());
        assertTrue(hits.accepts(1, true));
        assertFalse(hits.isSnapshotAllowed());
    }

    @Test
    public void snapshotSuspendedSinceItsStartIsIncomplete() {
        // The clock is fixed at 1000 ms. The first recorder starts at 2000, so it is suspended
        // before its start; the second starts at 500, so it is suspended after it.
        TimeUtil.setFixedTime(1000L);
        SnapshotRecorder before = new SnapshotRecorder(null, "policy", null, null, null, null);
        before.setStartTime(2000L);
        before.suspend();
        assertFalse("suspended before its start", before.getTracker().isComplete(before.getId(), before.getStartTime()));

        SnapshotRecorder after = new SnapshotRecorder(null, "policy", null, null, null, null);
        after.setStartTime(500L);
        after.suspend();
        assertTrue("suspended after its start", after.getTracker().isComplete(after.getId(), after.getStartTime()));
    }

    @Test
    public void sessionsOfOnePolicyAndTransactionHashAlikeWhateverTheirLimits() {
        MonitoredTransaction bt = new MonitoredTransaction(1L, null, "bt");
        SnapshotSession one = new SnapshotSession(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, bt, false, "guid");
        SnapshotSession two = new SnapshotSession(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, bt, false, "guid");
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());

        // a session kept in a set is still found there once its limits change
        Set<SnapshotSession> sessions = new HashSet<SnapshotSession>();
        sessions.add(one);
        // Changing limits after insertion must leave hashCode unchanged; otherwise the set would
        // look in the wrong bucket and contains would fail.
        one.setMaxCalls(5);
        one.setTimeoutMs(60000);
        assertTrue(sessions.contains(one));
    }
}
