/*
 * Declares a metric aggregator registry that can also build a metric definition from an int value
 * and a logger, and add a definition as a listener.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.util.logging.AgentLogger;

public abstract interface AggregatedMetricProvider extends MetricAggregatorRegistry {
	public abstract MetricDefinition createMetric(int value, AgentLogger logger);

	public abstract void addListener(MetricDefinition metric);
}
