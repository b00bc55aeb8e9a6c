/*
 * Collects timing and a row count for one tracked call. Setting a name or an exit call restarts
 * the clock, and each setEndTime records a row and moves the end mark. getElapsedTime and describe
 * report from these values, with getDetail preferring the name over the exit call's detail string.
 * reset clears every field so that one instance can be reused.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.TimeUtil;

/**
 * A result set being read on the current thread: the query it came from, its rows and timing.
 */
public class ExitCallRecord
{
    private String name;
    private String signature;
    private SnapshotExitCall exitCall;
    /**
     * A second exit call that is attached separately; getDetail and getComponentId read only
     * exitCall.
     */
    private SnapshotExitCall snapshotExitCall;
    private long startTime;
    private long endTime;
    /**
     * Stored as given by setDuration and not derived from the start and end times.
     */
    private int duration;
    private int count;
    private boolean ended;
    private boolean reported;

    public void setName(String name) {
        this.name = name;
        // setExitCall also resets the start time, so whichever of the two setters runs last fixes
        // it.
        this.startTime = TimeUtil.getCurrentTimeMillis();
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setExitCall(SnapshotExitCall exitCall) {
        this.exitCall = exitCall;
        this.startTime = TimeUtil.getCurrentTimeMillis();
    }

    public SnapshotExitCall getExitCall() {
        return exitCall;
    }

    public void attachCall(SnapshotExitCall snapshotExitCall) {
        this.snapshotExitCall = snapshotExitCall;
    }

    public SnapshotExitCall getSnapshotExitCall() {
        return snapshotExitCall;
    }

    // called on each row read
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // Each call counts one more row, so getCount and getRowsCount both equal the number of
        // setEndTime calls since the last reset.
        count++;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getElapsedTime() {
        // Gives zero until an end time later than the start is recorded. A start of 1000 and an
        // end of 1250 give 250, while an end of 0 gives 0.
        return endTime > startTime ? endTime - startTime : 0;
    }

    public int getCount() {
        return count;
    }

    public int getRowsCount() {
        return count;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void markEnded() {
        ended = true;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public String getDetail() {
        // The name takes priority; without it the exit call's detail string is used, and null is
        // returned when neither is set.
        return name != null ? name : exitCall != null ? exitCall.getDetailString() : null;
    }

    public String getCallKey() {
        return getDetail();
    }

    public String getComponentId() {
        return exitCall != null ? exitCall.getToComponentId() : null;
    }

    public String describe() {
        // For example, detail SELECT, signature s, 3 rows, 250 ms and not ended give "SELECT s 3
        // 250 ...". A null detail or signature prints as null.
        return getDetail() + " " + signature + " " + count + " " + getElapsedTime() + (ended ? "" : " ...");
    }

    public void reset() {
        name = null;
        signature = null;
        exitCall = null;
        snapshotExitCall = null;
        startTime = endTime = 0;
        duration = count = 0;
        ended = reported = false;
    }
}
