package com.fenvetra.controller.api.dto;

public class RawMetricData
{
    private RawMetricIdentifier metricIdentifier;
    private RawMetricValue metricValue;

    public RawMetricIdentifier getMetricIdentifier() { return metricIdentifier; }

    public void setMetricIdentifier(RawMetricIdentifier metricIdentifier) { this.metricIdentifier = metricIdentifier; }

    public RawMetricValue getMetricValue() { return metricValue; }

    public void setMetricValue(RawMetricValue metricValue) { this.metricValue = metricValue; }
}
