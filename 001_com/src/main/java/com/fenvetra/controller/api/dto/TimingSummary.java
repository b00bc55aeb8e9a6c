/*
 * Serializable timing summary under a name: a count, an error count, and minimum, maximum and
 * total durations, all longs that start at 0. No average is stored; a caller can derive it as
 * totalDuration / count, for example 600 / 4 = 150, and must handle a count of 0.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;

public class TimingSummary
    implements Serializable
{

    public TimingSummary()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getCount()
    {
        return count;
    }

    public void setCount(long count)
    {
        this.count = count;
    }

    public long getErrorCount()
    {
        return errorCount;
    }

    public void setErrorCount(long errorCount)
    {
        this.errorCount = errorCount;
    }

    public long getMinDuration()
    {
        return minDuration;
    }

    public void setMinDuration(long minDuration)
    {
        this.minDuration = minDuration;
    }

    public long getMaxDuration()
    {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration)
    {
        this.maxDuration = maxDuration;
    }

    public long getTotalDuration()
    {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration)
    {
        this.totalDuration = totalDuration;
    }

    /**
     * Fixed at 1. Data serialized earlier stays readable only while this value and the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private long count;
    private long errorCount;
    private long minDuration;
    private long maxDuration;
    private long totalDuration;
}
