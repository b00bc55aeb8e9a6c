/*
 * Declares one processing step that folds an array of metric samples into the aggregators of a
 * supplied registry, reporting failure by throwing MetricProcessingException.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricProcessingException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;

public abstract interface AggregationProcessor {
	public abstract void aggregate(MetricSample[] samples, MetricAggregatorRegistry registry)
			throws MetricProcessingException;
}
