package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.MetricValue;

public class MetricSample implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String key;
    private MetricValue value;

    public MetricSample()
    {
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public MetricValue getValue()
    {
        return value;
    }

    public void setValue(MetricValue value)
    {
        this.value = value;
    }

    public MetricSample(String key, long sum)
    {
        this.key = key;
        this.value = new MetricValue(sum);
    }

    /**
     * @return a new sample with neither key nor value
     */
    public static MetricSample getDefault()
    {
        return new MetricSample();
    }
}
