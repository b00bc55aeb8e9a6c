package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

/**
 * When aggregators hand values to the observer instead of recording them in the caller's thread.
 */
public enum AMetricAggregator$MetricAsync {
	never, sometimes, always
}
