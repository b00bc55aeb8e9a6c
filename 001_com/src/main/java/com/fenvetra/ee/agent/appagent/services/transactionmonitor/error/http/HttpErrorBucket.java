/*
 * Error bucket for one HTTP status code, holding an optional counter map and two times. The start
 * time and the last reported time begin equal. Equality and hashing use the code alone.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public class HttpErrorBucket implements Identity
{
    private final int errorCode;
    private final TrackedConcurrentMap counters;
    private long startTime;
    private long reportedTime;

    public HttpErrorBucket(int errorCode) {
        // No counters, and both times start at 0.
        this(errorCode, null, 0);
    }

    public HttpErrorBucket(int errorCode, TrackedConcurrentMap counters, long startTime) {
        this.errorCode = errorCode;
        this.counters = counters;
        this.startTime = startTime;
        this.reportedTime = startTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public TrackedConcurrentMap getCounters() {
        return counters;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEventSource() {
        return reportedTime;
    }

    /**
     * Moves only the reported time, which getEventSource returns; the start time stays as it was.
     */
    public void markReported(long time) {
        this.reportedTime = time;
    }

    @Override
    public int hashCode() {
        // Buckets with the same code are equal whatever their counters or times, so a hash set or
        // map keeps one bucket per code.
        return errorCode;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HttpErrorBucket && ((HttpErrorBucket) obj).errorCode == errorCode;
    }
}
