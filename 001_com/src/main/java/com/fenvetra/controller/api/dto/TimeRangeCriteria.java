/*
 * Holds one filter condition: an id, a TimeRangeSpecifier, an array of string values and an
 * included flag, all set through plain accessors without validation.
 */
package com.fenvetra.controller.api.dto;

public class TimeRangeCriteria {
    private long id;
    private TimeRangeSpecifier timeRange;
    private String[] values;
    private boolean included;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TimeRangeSpecifier getTimeRange() {
        return this.timeRange;
    }

    public void setTimeRange(TimeRangeSpecifier timeRange) {
        this.timeRange = timeRange;
    }

    public String[] getValues() {
        return this.values;
    }

    /**
     * The array is kept by reference as passed; included defaults to false and id to 0.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    public boolean isIncluded() {
        return this.included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
}
