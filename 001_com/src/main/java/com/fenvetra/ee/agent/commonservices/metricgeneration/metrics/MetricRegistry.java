package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

/**
 * Hands out the aggregator registered for a metric definition.
 */
public interface MetricRegistry
{
  MetricAggregator getAggregation(MetricDefinition definition)
    throws MetricRegistrationException, MetricAggregationException;
}
