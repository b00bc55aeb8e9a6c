/*
 * Counts of items in the critical, warning and normal states, plus a separate count field, with a
 * derived total and an overall state. getTotal adds up only the three state counts, so count is
 * not part of it and can differ from the total. equals and hashCode both use all four fields.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.PerformanceState;

public class ThresholdCounts
{
    public ThresholdCounts()
    {
    }

    public ThresholdCounts(int criticalCount, int warningCount, int normalCount, int count)
    {
        this.criticalCount = criticalCount;
        this.warningCount = warningCount;
        this.normalCount = normalCount;
        this.count = count;
    }

    public int getCriticalCount()
    {
        return criticalCount;
    }

    public void setCriticalCount(int criticalCount)
    {
        this.criticalCount = criticalCount;
    }

    public int getWarningCount()
    {
        return warningCount;
    }

    public void setWarningCount(int warningCount)
    {
        this.warningCount = warningCount;
    }

    public int getNormalCount()
    {
        return normalCount;
    }

    public void setNormalCount(int normalCount)
    {
        this.normalCount = normalCount;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    /**
     * Plain int addition, so very large counts wrap around. Example: 1 critical, 2 warning and 3
     * normal give 6, whatever count holds.
     */
    public int getTotal()
    {
        return criticalCount + warningCount + normalCount;
    }

    /**
     * The worst state wins: critical before warning before normal. For example, 0 critical, 2
     * warning and 5 normal give WARNING, and all zeros give NORMAL. Negative counts act like zero
     * because only values above 0 are tested.
     */
    public PerformanceState computeState()
    {
        if(criticalCount > 0)
            return PerformanceState.CRITICAL;
        if(warningCount > 0)
            return PerformanceState.WARNING;
        else
            return PerformanceState.NORMAL;
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        // Uses instanceof, so a subclass instance can equal a base instance. All four fields,
        // including count, must match.
        if(obj instanceof ThresholdCounts)
        {
            ThresholdCounts that = (ThresholdCounts)obj;
            return getCriticalCount() == that.getCriticalCount() && getWarningCount() == that.getWarningCount() && getNormalCount() == that.getNormalCount() && getCount() == that.getCount();
        } else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // The 17/37 scheme runs over the same four fields equals compares, so equal objects hash
        // alike. For example, 1 critical with the other fields 0 gives 17, then 630, 23310, 862470
        // and finally 31911390.
        int result = 17;
        result = 37 * result + criticalCount;
        result = 37 * result + warningCount;
        result = 37 * result + normalCount;
        result = 37 * result + count;
        return result;
    }

    private int criticalCount;
    private int warningCount;
    private int normalCount;
    private int count;
}
