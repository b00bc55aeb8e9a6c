package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import com.fenvetra.controller.api.dto.RawMetricValue;

/**
 * An accumulator that can also hand out snapshots of what it recorded and report its last value.
 */
public abstract interface MetricAggregator2 extends MetricAccumulator {
	public abstract RawMetricValue takeSnapshot();

	public abstract boolean hasValue();

	public abstract void recordValue(long paramLong, boolean paramBoolean);

	public abstract void recordValue(long paramLong);

	public abstract long getLastValue();

	public abstract void reset();

	public abstract void flush();
}
