package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import java.util.Set;

/**
 * Result of one expiry pass in {@link OperationManager}: the delay until the
 * next soonest timeout and the names of the expired objects.
 */
public class CleanupResult {
    private long delayMillis;
    private Set<String> expiredIds;

    public CleanupResult(long delay, Set<String> expired) {
        this.delayMillis = delay;
        this.expiredIds = expired;
    }

    public long getDelayMillis() {
        return this.delayMillis;
    }

    public Set<String> getExpiredIds() {
        return this.expiredIds;
    }
}
