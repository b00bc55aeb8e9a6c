/*
 * Counts calls per method-spec id and in total. It raises a tracker-wide flag when the call count
 * reaches a global threshold, and a per-key flag when one key's count passes a local threshold.
 * recordCall increments both shared counters first. It then finds or creates the key's CallRecord
 * with a get followed by putIfAbsent, so concurrent first calls for one id share a single record.
 * It returns that record's new count.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.Counter;

import java.util.Map;

public class CallCountTracker {
    private Counter callCounter;
    private Counter totalCounter;
    private TrackedConcurrentMap<BatchCounter, CallRecord> statsByKey;
    private volatile boolean disabled = false;
    private volatile boolean flagged;

    public CallCountTracker() {
        this.callCounter = new ConcurrentInteger(0);
        this.totalCounter = new ConcurrentInteger(0);
        this.statsByKey = new TrackedConcurrentMap<BatchCounter, CallRecord>();
    }

    public Counter getCallCounter() {
        return callCounter;
    }

    public Counter getTotalCounter() {
        return totalCounter;
    }

    public Map<BatchCounter, CallRecord> getStatsByKey() {
        return statsByKey;
    }

    public int recordCall(int methodSpecId, int globalFlaggingThreshold, int localFlaggingThreshold,
                          ReportingService r) {
        CallRecord callRecord;

        callCounter.incrementAndGet();
        totalCounter.incrementAndGet();
        // Only ids accepted by ReportingService.isBounded check the global threshold. The test is
        // >=, so with a threshold of 5 the fifth call sets the flag, and no shown code clears it.
        if (ReportingService.isBounded(methodSpecId)) {
            final int nodePropertyValue = callCounter.getValue();
            if (nodePropertyValue >= globalFlaggingThreshold) {
                this.flagged = true;
            }
        }

        BatchCounter key = new BatchCounter(methodSpecId);
        if ((callRecord = statsByKey.get(key)) == null) {
            callRecord = new CallRecord();
            final CallRecord delta;
            // A null result means this thread's record was stored, and only then is the service's
            // permit count increased, so each new key adds one permit. A thread that loses the
            // race adopts the stored record instead.
            if ((delta = statsByKey.putIfAbsent(key, callRecord)) == null) {
                if (r != null) {
                    r.getPermits().incrementAndGet();
                }
            } else {
                callRecord = delta;
            }
        }
        final int nodeTimeRollupDurations = callRecord.getCounter().incrementAndGet();

        // The local test is strict: with a threshold of 3 the record is flagged on its fourth
        // call.
        if (nodeTimeRollupDurations > localFlaggingThreshold) {
            callRecord.setFlagged(true);
        }

        return nodeTimeRollupDurations;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }


}
