/*
 * Parks snapshots whose segments may still lack captured data and releases them once they are
 * ready. enqueue wraps each request in a PendingSnapshot, and each drainReadySnapshots call bumps
 * every entry's attempt count. It then emits an entry when all its segments have data, or, after
 * more than 5 attempts, when it has deep-dive data or any segment has data. Each emitted entry
 * first gets its errors set on the shared RequestSnapshotBuilder and a log summary appended. With
 * the debug flag at zero, entries past 5 attempts are dropped whether or not they were emitted.
 * The static block must fill strings and log before either is used.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorSource;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.StackTraceError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ThrowableErrorInfo;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingSnapshotQueue {
    private static final Logger log;
    private static final String[] strings;
    /**
     * The static initializer has already filled strings, so indexes 0 and 1 are ready when this
     * instance field is built; the queue is created with a limit of 500 entries.
     */
    private final ConcurrentLinkedQueue<PendingSnapshot> pending = new BoundedQueue<>(500, strings[1], strings[0]);
    /**
     * Shared builder that attaches errors to each request's data just before it is handed back as
     * ready.
     */
    private final RequestSnapshotBuilder store;

    public PendingSnapshotQueue(RequestSnapshotBuilder store) {
        this.store = store;
    }

    public List<RequestSegmentData> drainReadySnapshots() {
        // The flag is read once per call, so every branch in this pass sees the same value.
        int flag = SnapshotProcessor.debugFlag;
        // The empty check avoids allocating the two working lists on the common idle path.
        if (this.pending.isEmpty()) {
            return CollectionUtils2.emptyListOf();
        }
        boolean debugEnabled = log.isDebugEnabled();
        ArrayList<RequestSegmentData> ready = new ArrayList<RequestSegmentData>();
        ArrayList<PendingSnapshot> processed = new ArrayList<PendingSnapshot>();
        // Entries are only collected into processed during iteration and removed afterwards, so
        // the queue is not changed while it is being walked.
        for (PendingSnapshot entry : this.pending) {
            entry.incrementAttempts();
            // An entry enqueued before the first call reaches 6 attempts on the sixth drain, and
            // this give-up branch first runs then.
            if (entry.attempts > 5) {
                boolean hasData = false;
                // Deep-dive data alone is enough to emit the entry; with the flag at zero the
                // segment scan is skipped once it is found.
                checked: {
                    if (entry.data.isHasDeepDiveData()) {
                        hasData = true;
                        if (!debugEnabled) {
                            break checked;
                        }
                        log.debug(strings[3] + entry.data.getRequestGUID() + strings[4] + strings[5]);
                        if (flag == 0) {
                            break checked;
                        }
                    }
                    // When there is no deep-dive data, a single segment with captured data is
                    // enough to emit a stale entry.
                    for (TransactionInfo2 segment : entry.segments) {
                        if (this.hasCapturedData(segment)) {
                            hasData = true;
                            if (flag == 0) break;
                        }
                        if (flag != 0) break;
                    }
                }
                // A stale entry with no data at all is still added to processed below, so it is
                // dropped without being emitted.
                if (hasData) {
                    this.store.setErrors(entry.data, entry.segments);
                    SnapshotProcessor.appendLogSummary(entry.data, entry.sessionName);
                    ready.add(entry.data);
                }
                processed.add(entry);
                if (flag == 0) continue;
            }
            // Readiness here needs every segment to pass hasCapturedData; the first missing one
            // clears alive, and with the flag at zero the scan stops there.
            boolean alive = true;
            for (TransactionInfo2 segment : entry.segments) {
                if (!this.hasCapturedData(segment)) {
                    alive = false;
                    if (flag == 0) break;
                }
                if (flag != 0) break;
            }
            // A ready entry is emitted on its first qualifying pass even if it has fewer than 6
            // attempts.
            if (alive) {
                this.store.setErrors(entry.data, entry.segments);
                SnapshotProcessor.appendLogSummary(entry.data, entry.sessionName);
                ready.add(entry.data);
                processed.add(entry);
                if (debugEnabled) {
                    log.debug(strings[2] + entry.data.getRequestGUID() + strings[4] + strings[6]);
                }
            }
            if (flag != 0) break;
        }
        // Removal goes through PendingSnapshot.equals, so it matches by request GUID.
        for (PendingSnapshot entry : processed) {
            this.pending.remove(entry);
            if (flag != 0) break;
        }
        return ready;
    }

    /**
     * No check is made for an entry already pending under the same GUID, so a request enqueued
     * twice sits in the queue twice.
     */
    public void enqueue(RequestSegmentData data, Collection<TransactionInfo2> segments, String sessionName) {
        this.pending.offer(new PendingSnapshot(data, segments, sessionName));
    }

    /**
     * Decides whether one segment's data has been captured.
     */
    private boolean hasCapturedData(TransactionInfo2 segment) {
        // A throwable error that is not itself an AbstractError counts only if both its own error
        // id and its extra stack trace's id resolve to something other than -1. A missing stack
        // trace makes it not captured.
        if (segment.getErrorType() == ErrorType.THROWABLE && !(segment instanceof AbstractError)) {
            ThrowableErrorInfo error = (ThrowableErrorInfo) ((ErrorSource) segment).getDelegate();
            long stackId = RequestSnapshotBuilder.resolveErrorId(error);
            if (stackId != -1L) {
                StackTraceError stackTraceInfo = error.getExtra();
                return stackTraceInfo != null && RequestSnapshotBuilder.resolveErrorId(stackTraceInfo) != -1L;
            }
            return false;
        }
        // Every other segment counts as captured once it has a positive start time, so a start
        // time of 0 means it is still pending.
        return segment.getStartTime() > 0L;
    }

    /**
     * Rebuilds a string by XOR on each char with a key chosen by its index mod 5. For example,
     * index 6 gives 6 % 5 = 1 and key 38.
     */
    private static char[] decodeChars(String s) {
        char key;
        char[] buf = s.toCharArray();
        // A one-character input is XORed with 80 here and then, like every input, goes through the
        // loop, so it is XORed with 104 as well.
        if (buf.length == 1) {
            buf[0] = (char) ((char) (buf[0] ^ 80));
        }
        int length = buf.length;
        int i = 0;
        // XOR with a repeating five-value key
        while (length > i) {
            switch (i % 5) {
                case 0: {
                    key = (char) 104;
                    break;
                }
                case 1: {
                    key = (char) 38;
                    break;
                }
                case 2: {
                    key = (char) 25;
                    break;
                }
                case 3: {
                    key = (char) 73;
                    break;
                }
                default: {
                    key = (char) 80;
                }
            }
            buf[i] = (char) (buf[i] ^ key);
            ++i;
        }
        return buf;
    }

    /**
     * Interning makes each rebuilt string the canonical shared instance.
     */
    private static String decodeString(char[] buf) {
        String s = new String(buf);
        return s.intern();
    }

    static {
        // All seven slots are filled before strings is published and before the logger is created,
        // since both are read by instance code.
        String[] decoded = new String[7];
        decoded[0] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        decoded[1] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        decoded[2] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        decoded[3] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        decoded[4] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        decoded[5] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        decoded[6] = PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars(""));
        strings = decoded;
        log = Logger.getLogger(PendingSnapshotQueue.decodeString(PendingSnapshotQueue.decodeChars("")));
    }

}
