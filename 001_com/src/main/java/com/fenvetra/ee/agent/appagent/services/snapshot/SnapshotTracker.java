package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Whether a snapshot recorded all along: the recorders note when they were suspended (their exit calls were
 * not recorded until resumed); a snapshot suspended since its start is incomplete. An entry is dropped once
 * asked for, the oldest once there are too many.
 */
public class SnapshotTracker {
    private static final int MAX_ENTRIES = 1024;

    private final Map<Long, Long> suspendedAt = new LinkedHashMap<Long, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Long> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public synchronized void onSuspended(long id, long time) {
        suspendedAt.put(id, time);
    }

    public synchronized boolean isComplete(long id, long startTime) {
        Long time = suspendedAt.remove(id);
        return time == null || time > startTime;
    }
}
