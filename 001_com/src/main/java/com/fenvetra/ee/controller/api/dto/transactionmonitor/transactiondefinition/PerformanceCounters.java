/*
 * Tally of how many times each PerformanceState was seen, with one long counter per state. record
 * increments the counter that matches the given state, and the setters overwrite counts directly.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.constants.PerformanceState;

public class PerformanceCounters {

    private long normalCount;
    private long warningCount;
    private long criticalCount;
    private long undefinedCount;
    private long unknownCount;

    public long getUndefinedCount()
    {
        return undefinedCount;
    }

    public void setUndefinedCount(long undefinedCount)
    {
        this.undefinedCount = undefinedCount;
    }

    public long getUnknownCount()
    {
        return unknownCount;
    }

    public void setUnknownCount(long unknownCount)
    {
        this.unknownCount = unknownCount;
    }

    public PerformanceCounters()
    {
    }

    /**
     * The undefined and unknown counts are not taken by this constructor and stay zero.
     */
    public PerformanceCounters(
            long normalCount, long warningCount, long criticalCount
    )
    {
        this.normalCount = normalCount;
        this.warningCount = warningCount;
        this.criticalCount = criticalCount;
    }

    public long getNormalCount()
    {
        return normalCount;
    }

    public void setNormalCount(long normalCount)
    {
        this.normalCount = normalCount;
    }

    public long getWarningCount()
    {
        return warningCount;
    }

    public void setWarningCount(long warningCount)
    {
        this.warningCount = warningCount;
    }

    public long getCriticalCount()
    {
        return criticalCount;
    }

    public void setCriticalCount(long criticalCount)
    {
        this.criticalCount = criticalCount;
    }

    /**
     * A null state throws NullPointerException when the switch evaluates it; a state with no
     * matching case leaves every counter unchanged.
     */
    public void record(PerformanceState performanceState)
    {
        switch ( performanceState )
        {
            case NORMAL:
                // These increments are not atomic and nothing here synchronizes them, so an
                // instance shared across threads needs outside locking.
                normalCount++;
                break;
            case WARNING:
                warningCount++;
                break;
            case CRITICAL:
                criticalCount++;
                break;
            case UNKNOWN:
                unknownCount++;
                break;
            case UNDEFINED:
                undefinedCount++;
                break;
        }
    }
}
