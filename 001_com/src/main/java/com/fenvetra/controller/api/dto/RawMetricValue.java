package com.fenvetra.controller.api.dto;

public class RawMetricValue
{
    private long sum;
    private long current;
    private long max;
    private long min;
    private long count;

    public long getSum() { return sum; }

    public void setSum(long sum) { this.sum = sum; }

    public long getCurrent() { return current; }

    public void setCurrent(long current) { this.current = current; }

    public long getMax() { return max; }

    public void setMax(long max) { this.max = max; }

    public long getMin() { return min; }

    public void setMin(long min) { this.min = min; }

    public long getCount() { return count; }

    public void setCount(long count) { this.count = count; }
}
