/*
 * Serializable snapshot of one labeled metric. It holds call and error counts, minimum, maximum
 * and total response times, a concurrency figure, a stall count and a timestamp. Each value is a
 * plain long set on its own, and no setter checks one value against another. No average is stored;
 * a caller can derive one as totalResponseTime / callCount, for example 900 / 3 = 300, and must
 * handle a callCount of 0.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;

public class MetricCounters
    implements Serializable
{

    public MetricCounters()
    {
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public long getCallCount()
    {
        return callCount;
    }

    public void setCallCount(long callCount)
    {
        this.callCount = callCount;
    }

    public long getErrorCount()
    {
        return errorCount;
    }

    public void setErrorCount(long errorCount)
    {
        this.errorCount = errorCount;
    }

    public long getMinResponseTime()
    {
        return minResponseTime;
    }

    public void setMinResponseTime(long minResponseTime)
    {
        this.minResponseTime = minResponseTime;
    }

    public long getMaxResponseTime()
    {
        return maxResponseTime;
    }

    public void setMaxResponseTime(long maxResponseTime)
    {
        this.maxResponseTime = maxResponseTime;
    }

    public long getTotalResponseTime()
    {
        return totalResponseTime;
    }

    public void setTotalResponseTime(long totalResponseTime)
    {
        this.totalResponseTime = totalResponseTime;
    }

    public long getConcurrency()
    {
        return concurrency;
    }

    public void setConcurrency(long concurrency)
    {
        this.concurrency = concurrency;
    }

    public long getStallCount()
    {
        return stallCount;
    }

    public void setStallCount(long stallCount)
    {
        this.stallCount = stallCount;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Fixed at 1. Changing the fields in an incompatible way without changing this value can break
     * reading data serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    private String label;
    private long callCount;
    private long errorCount;
    private long minResponseTime;
    private long maxResponseTime;
    private long totalResponseTime;
    private long concurrency;
    private long stallCount;
    /**
     * Every numeric field starts at 0 and the label starts null.
     */
    private long timestamp;
}
