/*
 * Callers feed exit calls through add or addAll while the snapshot records, then call flush, which
 * fixes the merged calls as the array getExitCalls returns. Before the first flush that array is
 * SnapshotExitCall.EMPTY, and later adds show only after another flush. The add, flush,
 * getExitCalls and setTruncated methods lock on the instance.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The exit calls of one snapshot, merged by exit point name and detail string: a repeated call adds its
 * count, errors and time to the first one. Once truncated, further calls are dropped.
 */
public class ExitCallsData {
    /**
     * Both levels keep insertion order, so the flushed array lists calls by first exit point name,
     * then by first detail string.
     */
    private final Map<String, Map<String, SnapshotExitCall>> callsByName = new LinkedHashMap<String, Map<String, SnapshotExitCall>>();
    private SnapshotExitCall[] exitCalls = SnapshotExitCall.EMPTY;
    private boolean truncated;
    private String truncationMessage;

    public synchronized void add(SnapshotExitCall call) {
        if (call == null || truncated) {
            return;
        }
        Map<String, SnapshotExitCall> byDetail = callsByName.get(call.getExitPointName());
        if (byDetail == null) {
            byDetail = new LinkedHashMap<String, SnapshotExitCall>();
            callsByName.put(call.getExitPointName(), byDetail);
        }
        SnapshotExitCall known = byDetail.get(call.getDetailString());
        if (known == null) {
            byDetail.put(call.getDetailString(), call);
        } else if (known != call) {
            known.incrementCount(call.getCount());
            known.incrementErrorCount(call.getErrorCount());
            known.addTimeTaken(call.getTimeTakenInMillis());
        }
    }

    public void addAll(Map<String, Map<String, SnapshotExitCall>> calls) {
        // Each add takes the lock on its own, so calls added by another thread may interleave with
        // these.
        for (Map<String, SnapshotExitCall> byDetail : calls.values()) {
            for (SnapshotExitCall call : byDetail.values()) {
                add(call);
            }
        }
    }

    // Fixes the merged calls as the array that is reported
    public synchronized void flush() {
        List<SnapshotExitCall> all = new ArrayList<SnapshotExitCall>();
        for (Map<String, SnapshotExitCall> byDetail : callsByName.values()) {
            all.addAll(byDetail.values());
        }
        exitCalls = all.toArray(new SnapshotExitCall[all.size()]);
    }

    public synchronized SnapshotExitCall[] getExitCalls() {
        return exitCalls;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public synchronized void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public String getTruncationMessage() {
        return truncationMessage;
    }

    public void setTruncationMessage(String truncationMessage) {
        this.truncationMessage = truncationMessage;
    }
}
