/*
 * Plain bean that pairs one MBean attribute name with a field name, a getter chain and the
 * settings of a metric: its name and its aggregator, time rollup, cluster rollup and hole-handling
 * types. Every property is a string that starts as null; each setter stores its argument
 * unchanged, null included, and each getter returns it. No method checks or converts any value, so
 * any validation happens wherever these objects are filled or read. Instances carry no logic of
 * their own and can be filled in any order.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class JMXAttributeDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String mbeanAttributeName;
    private String fieldName;
    /**
     * Held as one string; this class neither parses nor checks it.
     */
    private String getterChain;
    private String metricName;
    /**
     * Like the rollup and hole-handling fields below, plain text accepted as given; nothing here
     * checks it against the MetricTimeRollupType, MetricClusterRollupType or
     * MetricHoleHandlingType constants.
     */
    private String metricAggregatorType;
    private String metricTimeRollupType;
    private String metricClusterRollupType;
    private String metricHoleHandlingType;

    public String getMbeanAttributeName()
    {
        return mbeanAttributeName;
    }

    public void setMbeanAttributeName(String mbeanAttributeName)
    {
        this.mbeanAttributeName = mbeanAttributeName;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getGetterChain()
    {
        return getterChain;
    }

    public void setGetterChain(String getterChain)
    {
        this.getterChain = getterChain;
    }

    public String getMetricName()
    {
        return metricName;
    }

    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    public String getMetricAggregatorType()
    {
        return metricAggregatorType;
    }

    public void setMetricAggregatorType(String metricAggregatorType)
    {
        this.metricAggregatorType = metricAggregatorType;
    }

    public String getMetricTimeRollupType()
    {
        return metricTimeRollupType;
    }

    public void setMetricTimeRollupType(String metricTimeRollupType)
    {
        this.metricTimeRollupType = metricTimeRollupType;
    }

    public String getMetricClusterRollupType()
    {
        return metricClusterRollupType;
    }

    public void setMetricClusterRollupType(String metricClusterRollupType)
    {
        this.metricClusterRollupType = metricClusterRollupType;
    }

    public String getMetricHoleHandlingType()
    {
        return metricHoleHandlingType;
    }

    public void setMetricHoleHandlingType(String metricHoleHandlingType)
    {
        this.metricHoleHandlingType = metricHoleHandlingType;
    }
}
