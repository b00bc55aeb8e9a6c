package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.MetricData;
import com.fenvetra.controller.api.dto.MetricValue;

public class MetricSample extends MetricData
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
     * @return the data itself when it is already a sample, an empty sample for plain data, null for null
     */
    public static MetricSample from(MetricData data)
    {
        return data == null ? null : data instanceof MetricSample ? (MetricSample) data : getDefault();
    }

    /**
     * @return a new sample with neither key nor value
     */
    public static MetricSample getDefault()
    {
        return new MetricSample();
    }
}
