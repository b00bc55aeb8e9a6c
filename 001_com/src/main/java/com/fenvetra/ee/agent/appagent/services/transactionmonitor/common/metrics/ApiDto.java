/*
 * Holds three metric aggregators that are set once in the constructor and returned unchanged by
 * the three getters. The class adds no behaviour of its own, so whatever is passed in, null
 * included, comes back as is.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

public class ApiDto
{

    private MetricAggregator first;
    private MetricAggregator second;
    private MetricAggregator third;

    public ApiDto(MetricAggregator first, MetricAggregator second, MetricAggregator third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public MetricAggregator getFirst()
    {
        return first;
    }

    public MetricAggregator getSecond()
    {
        return second;
    }

    public MetricAggregator getThird()
    {
        return third;
    }

}
