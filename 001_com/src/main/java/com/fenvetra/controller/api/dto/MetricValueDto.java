package com.fenvetra.controller.api.dto;

import java.io.Serializable;

/**
 * Metric data of an individual metric
 */
public class MetricValueDto implements Serializable
{
    private long startTime;
    private String name;
    private long minValue;
    private long maxValue;
    private double averageValue;

    /**
     * Default empty constructor
     */
    public MetricValueDto()
    {
    }

    /**
     * Fully specified constructor
     *
     * @param startTime the start time
     * @param name the name of the metric
     * @param minValue the minimum value
     * @param maxValue the maximum value
     * @param averageValue the average value
     */
    public MetricValueDto(long startTime, String name, long minValue, long maxValue, double averageValue)
    {
        this.startTime = startTime;
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.averageValue = averageValue;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getMinValue()
    {
        return minValue;
    }

    public void setMinValue(long minValue)
    {
        this.minValue = minValue;
    }

    public long getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(long maxValue)
    {
        this.maxValue = maxValue;
    }

    public double getAverageValue()
    {
        return averageValue;
    }

    public void setAverageValue(double averageValue)
    {
        this.averageValue = averageValue;
    }

}
