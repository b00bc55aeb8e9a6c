/*
 * Extends the accumulator contract with snapshotting, a data check, recording values with or
 * without a sampled flag, a count, and reset and flush operations.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import com.fenvetra.controller.api.dto.RawMetricValue;

public abstract interface MetricAggregator2 extends MetricAccumulator {
	public abstract RawMetricValue getSnapshot();

	public abstract boolean hasData();

	public abstract void record(long value, boolean sampled);

	public abstract void record(long value);

	public abstract long getCount();

	public abstract void reset();

	public abstract void flush();
}
