package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public abstract interface MetricAggregationListener {
	/**
	 * Aggregators are handed over one at a time, each paired with a long.
	 */
	public abstract void register(long paramLong, MetricAggregator2 paramMetricAggregator2);

	public abstract void start();

	public abstract void stop();
}
