/*
 * Sums recorded values into a running total that each snapshot drains to zero, keeping the drained
 * total as the value getCount returns.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;

public final class SumAggregator extends MetricAggregator {
	private final Accumulator accumulator;
	private final Accumulator lastValue;

	public SumAggregator() {
		accumulator = new ConcurrentLong(0L);
		lastValue = new ConcurrentLong(0L);
	}

	@Override
	public MetricAggregatorType getType() {
		return MetricAggregatorType.SUM;
	}

	@Override
	protected void doRecord(long value) {
		activate();
		accumulator.addAndGet(value);
	}

	@Override
	public long getCount() {
		return lastValue.getValue();
	}

	@Override
	public void reset() {
		// Clears only the last reported sum; any undrained running total stays.
		lastValue.setValue(0L);
	}

	// Drains the running sum and remembers it as the last reported value.
	@Override
	public RawMetricValue getSnapshot() {
		deactivate();

		// For example, records of 3 and 4 give a snapshot sum of 7, leave the accumulator at 0,
		// and make getCount return 7.
		long sum = accumulator.getAndSet(0L);
		lastValue.setValue(sum);

		RawMetricValue value = new RawMetricValue();
		value.setSum(sum);
		value.setCurrent(sum);
		value.setMax(sum);
		value.setMin(sum);
		value.setCount(1L);
		return value;
	}
}
