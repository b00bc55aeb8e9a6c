/*
 * Groups eight MetricData values (current, min, max, average, sum, count, rate and total) with an
 * enabled flag. The constructor turns enabled on but leaves all eight values null. createEmpty()
 * instead fills every one of them from MetricData.getEmptyMetricData(). Code that reads a set made
 * with new must therefore expect null getters.
 */
package com.fenvetra.controller.api.dto;

public class MetricDataSet2
{
    public MetricDataSet2()
    {
        // Enabled starts as true, unlike the false default of a plain boolean field.
        enabled = true;
    }

    public MetricData getCurrent()
    {
        return current;
    }

    public void setCurrent(MetricData current)
    {
        this.current = current;
    }

    public MetricData getMin()
    {
        return min;
    }

    public void setMin(MetricData min)
    {
        this.min = min;
    }

    public MetricData getMax()
    {
        return max;
    }

    public void setMax(MetricData max)
    {
        this.max = max;
    }

    public MetricData getAverage()
    {
        return average;
    }

    public void setAverage(MetricData average)
    {
        this.average = average;
    }

    public MetricData getSum()
    {
        return sum;
    }

    public void setSum(MetricData sum)
    {
        this.sum = sum;
    }

    public MetricData getCount()
    {
        return count;
    }

    public void setCount(MetricData count)
    {
        this.count = count;
    }

    public MetricData getRate()
    {
        return rate;
    }

    public void setRate(MetricData rate)
    {
        this.rate = rate;
    }

    public MetricData getTotal()
    {
        return total;
    }

    public void setTotal(MetricData total)
    {
        this.total = total;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Use this instead of the constructor when every getter must return a non-null value; each of
     * the eight fields gets its own call to getEmptyMetricData().
     */
    public static MetricDataSet2 createEmpty()
    {
        MetricDataSet2 emptyMetricDataSet = new MetricDataSet2();
        emptyMetricDataSet.setRate(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setCurrent(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setTotal(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setMin(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setMax(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setAverage(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setSum(MetricData.getEmptyMetricData());
        emptyMetricDataSet.setCount(MetricData.getEmptyMetricData());
        // The set comes back with enabled still true, as the constructor left it.
        return emptyMetricDataSet;
    }

    private MetricData current;
    private MetricData min;
    private MetricData max;
    private MetricData average;
    private MetricData sum;
    private MetricData count;
    private MetricData rate;
    private MetricData total;
    private boolean enabled;
}
