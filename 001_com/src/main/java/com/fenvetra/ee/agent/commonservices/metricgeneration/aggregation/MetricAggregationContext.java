package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

/**
 * What a collector is told about the aggregation a batch of samples came from.
 */
public interface MetricAggregationContext {
}
