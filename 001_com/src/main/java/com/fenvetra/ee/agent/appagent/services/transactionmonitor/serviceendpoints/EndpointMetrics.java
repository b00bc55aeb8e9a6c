/*
 * Times one endpoint invocation and feeds its outcome into three aggregators kept for a business
 * transaction: average response time, calls per minute and errors per minute. The constructor
 * obtains the aggregators through MetricAggregatorRegistry.requireAggregation and fixes the start
 * time. An instance should therefore be created when the call begins. Each recordCompletion call
 * adds another call count and another response time.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.PerformanceCounterMetric;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.util.TimeUtil;

public class EndpointMetrics {

	private long businessTransactionId;
	private MetricAggregatorRegistry metricRegistry;
	private MetricAggregator2 responseTimeMetric, callsPerMinMetric, errorsPerMinMetric;
	/**
	 * Captured at construction. For example, an instance created at 1000 ms and completed at 1250
	 * ms records 250.
	 */
	private long startTime = TimeUtil.getCurrentTimeMillis();

	public EndpointMetrics(long businessTransactionId, MetricAggregatorRegistry metricRegistry) {
		this.businessTransactionId = businessTransactionId;
		this.metricRegistry = metricRegistry;

		initializeMetrics();
	}

	private void initializeMetrics() {
		// Any exception from the registry is caught here, and the constructor still completes.
		try {
			responseTimeMetric = metricRegistry.requireAggregation(new PerformanceCounterMetric(businessTransactionId, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME).toMetric());
			callsPerMinMetric = metricRegistry.requireAggregation(new PerformanceCounterMetric(businessTransactionId, BTPerformanceCounterType.CALLS_PER_MIN).toMetric());
			errorsPerMinMetric = metricRegistry.requireAggregation(new PerformanceCounterMetric(businessTransactionId, BTPerformanceCounterType.ERRORS_PER_MIN).toMetric());
		}catch(Exception e) {

		}
	}

	public void recordCompletion(boolean uncaughtException) {
		long executionTime = TimeUtil.getCurrentTimeMillis() - startTime;

		responseTimeMetric.addValue(executionTime);
		callsPerMinMetric.addValue(1);
		if (uncaughtException)
			errorsPerMinMetric.addValue(1);

		// While engine debugging is on, each completion increments the static counter that
		// MatchPointDefinitionList and NameValuePair2 read.
		if (BciEngineState.debugEnabled) {
			MatchPointDefinitionList.debugFlag++;
		}
	}
}
