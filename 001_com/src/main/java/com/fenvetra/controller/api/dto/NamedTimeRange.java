/*
 * Pairs a name with a start and end time held as longs. Neither constructor nor setters check that
 * end is at or after start.
 */
package com.fenvetra.controller.api.dto;

public class NamedTimeRange {
    private String name;
    private long startTime;
    private long endTime;

    public NamedTimeRange() {
    }

    /**
     * Stores the values unchanged; an empty or inverted range is accepted.
     */
    public NamedTimeRange(String name, long startTimeMillis, long endTimeMillis) {
        this.name = name;
        this.startTime = startTimeMillis;
        this.endTime = endTimeMillis;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long start) {
        this.startTime = start;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long end) {
        this.endTime = end;
    }
}
