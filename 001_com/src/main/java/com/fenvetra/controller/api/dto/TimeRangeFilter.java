/*
 * Carries three min/max pairs of longs, a TimeRangeSpecifier and an enabled flag, and renders them
 * as text. The bounds start at -1, the specifier at null and enabled at false, and the
 * eight-argument constructor replaces all of these at once. toString joins the values with entries
 * from the static LABELS array.
 */
package com.fenvetra.controller.api.dto;

public class TimeRangeFilter {
    private long firstMin = -1;
    private long firstMax = -1;
    private long secondMin = -1;
    private long secondMax = -1;
    private long thirdMin = -1;
    private long thirdMax = -1;
    private TimeRangeSpecifier timeRangeSpecifier = null;
    private boolean enabled;

    public TimeRangeFilter() { }

    /**
     * Arguments are assigned as given, in parameter order, and none is compared with another, so a
     * min larger than its max is kept.
     */
    public TimeRangeFilter(long firstMin, long firstMax, long secondMin,
                           long secondMax, long thirdMin, long thirdMax,
                           TimeRangeSpecifier timeRangeSpecifier, boolean enabled) {
        this.firstMin = firstMin;
        this.firstMax = firstMax;
        this.secondMin = secondMin;
        this.secondMax = secondMax;
        this.thirdMin = thirdMin;
        this.thirdMax = thirdMax;
        this.timeRangeSpecifier = timeRangeSpecifier;
        this.enabled = enabled;
    }

    public long getFirstMin() {
        return firstMin;
    }

    public void setFirstMin(long firstMin) {
        this.firstMin = firstMin;
    }

    public long getFirstMax() {
        return firstMax;
    }

    public void setFirstMax(long firstMax) {
        this.firstMax = firstMax;
    }

    public long getSecondMin() {
        return secondMin;
    }

    public void setSecondMin(long secondMin) {
        this.secondMin = secondMin;
    }

    public long getSecondMax() {
        return secondMax;
    }

    public void setSecondMax(long secondMax) {
        this.secondMax = secondMax;
    }

    public long getThirdMin() {
        return thirdMin;
    }

    public void setThirdMin(long thirdMin) {
        this.thirdMin = thirdMin;
    }

    public long getThirdMax() {
        return thirdMax;
    }

    public void setThirdMax(long thirdMax) {
        this.thirdMax = thirdMax;
    }


    public TimeRangeSpecifier getTimeRangeSpecifier() {
        return timeRangeSpecifier;
    }

    public void setTimeRangeSpecifier(TimeRangeSpecifier timeRangeSpecifier) {
        this.timeRangeSpecifier = timeRangeSpecifier;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * The array has six entries, and toString reads every index from 0 to 5, so removing or
     * reordering entries changes its output or makes it throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] LABELS = new String[]
{
    "".intern(), "".intern(), "".intern(),
    "".intern(), "".intern(), "".intern()
};

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Labels are used in this order: index 2 first; 3, 5 and 1 before each min; 4 between each
        // min and its max; and 0 before the specifier. A null specifier is appended as the text
        // null.
        sb.append(LABELS[2]);

        sb.append(LABELS[3]).append(this.firstMin).append(LABELS[4]).append(this.firstMax);
        sb.append(LABELS[5]).append(this.secondMin).append(LABELS[4]).append(this.secondMax);
        sb.append(LABELS[1]).append(this.thirdMin).append(LABELS[4]).append(this.thirdMax);
        sb.append(LABELS[0]).append(this.timeRangeSpecifier);
        return sb.toString();
    }
}
