/*
 * Holds one request's snapshot data with its segments and session name while it waits in the
 * pending queue, counting how often it has been checked. Equality and hashing rest on the request
 * GUID alone.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;

import java.util.Collection;

class PendingSnapshot {
    RequestSegmentData data;
    Collection<TransactionInfo2> segments;
    String sessionName;
    /**
     * Raised by one on each drain pass through incrementAttempts, and the queue stops waiting for
     * full data once it exceeds 5.
     */
    int attempts = 0;

    PendingSnapshot(RequestSegmentData data, Collection<TransactionInfo2> segments, String sessionName) {
        this.data = data;
        this.segments = segments;
        this.sessionName = sessionName;
    }

    void incrementAttempts() {
        ++this.attempts;
    }

    /**
     * Two entries for the same request GUID are equal even if their segments differ, so removing
     * an entry from the queue removes the first equal one. The data and its GUID must be non-null,
     * or this throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        PendingSnapshot that = (PendingSnapshot)o;
        return this.data.getRequestGUID().equals(that.data.getRequestGUID());
    }

    @Override
    public int hashCode() {
        return this.data.getRequestGUID().hashCode();
    }
}
