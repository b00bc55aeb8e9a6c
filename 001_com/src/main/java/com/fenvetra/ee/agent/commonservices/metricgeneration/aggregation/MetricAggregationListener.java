/*
 * Declares a receiver of timestamped aggregator records, with separate flush and stop calls.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public abstract interface MetricAggregationListener {
	public abstract void record(long timestamp, MetricAggregator2 aggregator);

	public abstract void flush();

	public abstract void stop();
}
