/*
 * Holds one long sum, which is 0 from the no-argument constructor unless set.
 */
package com.fenvetra.controller.api.dto;

public class MetricValue implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long sum;

    public MetricValue()
    {
    }

    public MetricValue(long sum)
    {
        this.sum = sum;
    }

    public long getSum()
    {
        return sum;
    }

    public void setSum(long sum)
    {
        this.sum = sum;
    }
}
