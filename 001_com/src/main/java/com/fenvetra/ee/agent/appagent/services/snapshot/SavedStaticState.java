/*
 * Captures the current values of static snapshot settings in SnapshotConfig2 and SnapshotConstants
 * and writes them back on restore. Field initializers run at construction, so the captured values
 * are those present when the object is created; restore can be called later to undo changes made
 * to those statics in between.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;

class SavedStaticState {
    int savedSnapshotThreadLimit = SnapshotConfig2.snapshotThreadLimit;
    int savedPendingCalls = SnapshotConfig2.defaultLimit.getValue();
    int savedCallStack = SnapshotConfig2.secondaryLimit.getValue();
    int savedMaxCallStackDepth = SnapshotConfig2.maxCallStackDepth;
    int savedMaxSnapshotCount = SnapshotConfig2.maxSnapshotCount;
    int savedSnapshotIntervalMs = SnapshotConfig2.snapshotIntervalMs;
    int savedMinFlushCount = SnapshotConstants.minFlushCount;
    int savedSampleLimit = SnapshotConfig2.sampleLimit;
    /**
     * Holds minExitCallDurationMs, and restore writes it back to that same field.
     */
    int savedQueueLimit = SnapshotConfig2.minExitCallDurationMs;
    int savedTimeoutMillis = SnapshotConfig2.timeoutMillis;
    int savedRetryLimit = SnapshotConfig2.retryLimit;

    void restore() {
        SnapshotConfig2.snapshotThreadLimit = savedSnapshotThreadLimit;
        // The two limits are stored as plain ints and restored as new ConcurrentInteger objects,
        // so code still holding the previous objects keeps seeing whatever those contain.
        SnapshotConfig2.defaultLimit = new ConcurrentInteger(savedPendingCalls);
        SnapshotConfig2.secondaryLimit = new ConcurrentInteger(savedCallStack);
        SnapshotConfig2.maxCallStackDepth = savedMaxCallStackDepth;
        SnapshotConfig2.maxSnapshotCount = savedMaxSnapshotCount;
        SnapshotConfig2.snapshotIntervalMs = savedSnapshotIntervalMs;
        SnapshotConstants.minFlushCount = savedMinFlushCount;
        SnapshotConfig2.sampleLimit = savedSampleLimit;
        SnapshotConfig2.minExitCallDurationMs = savedQueueLimit;
        SnapshotConfig2.timeoutMillis = savedTimeoutMillis;
        SnapshotConfig2.retryLimit = savedRetryLimit;
    }
}
