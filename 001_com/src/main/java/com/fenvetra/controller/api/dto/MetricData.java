/*
 * getEmptyMetricData returns the one instance built at class initialization, the same object on
 * every call.
 */
package com.fenvetra.controller.api.dto;

public class MetricData implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private static final MetricData EMPTY_METRIC_DATA = new MetricData();

    public static MetricData getEmptyMetricData()
    {
        return EMPTY_METRIC_DATA;
    }
}
