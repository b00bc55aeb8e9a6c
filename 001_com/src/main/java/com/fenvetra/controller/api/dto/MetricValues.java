/*
 * Carries summary figures for one measured series: minimum, maximum, total and count, plus error
 * and stall tallies and a ThresholdCounts target. Every field is a plain stored value, with no
 * averaging or consistency check between them.
 */
package com.fenvetra.controller.api.dto;

public class MetricValues
{
    /**
     * Null until set; the numeric fields below default to zero.
     */
    private ThresholdCounts target;
    private long minValue;
    private long maxValue;
    private long totalValue;
    private long countValue;
    private long errorCount;
    private long stallCount;
    
    public ThresholdCounts getTarget() {
		return target;
	}
	public void setTarget(ThresholdCounts target) {
		this.target = target;
	}
    
    public long getMaxValue()
    {
            return maxValue;
    }
    public void setMaxValue(long maxValue)
    {
            this.maxValue = maxValue;
    }
    public long getMinValue()
    {
            return minValue;
    }
    public void setMinValue(long minValue)
    {
            this.minValue = minValue;
    }
    public long getCountValue()
    {
            return countValue;
    }
    public void setCountValue(long countValue)
    {
            this.countValue = countValue;
    }
    public long getErrorCount()
    {
            return errorCount;
    }
    public void setErrorCount(long errorCount)
    {
            this.errorCount = errorCount;
    }
    public long getStallCount()
    {
            return stallCount;
    }
    public void setStallCount(long stallCount)
    {
            this.stallCount = stallCount;
    }
    /**
     * The total is not recomputed from the count or the extremes; a caller wanting a mean divides
     * it by countValue itself and must guard a count of zero, since long division by zero throws.
     */
    public long getTotalValue()
    {
            return totalValue;
    }
    public void setTotalValue(long totalValue)
    {
            this.totalValue = totalValue;
    }
}
