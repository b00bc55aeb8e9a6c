/*
 * Declares the operations on per-minute thresholds for monitored business transactions. They
 * compute, reset and cache those thresholds, compare metrics over a reporting interval either by
 * transaction or by numeric id, describe a request threshold and expose a run method.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.RequestThreshold;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public interface ThresholdManager{
	BTCurrentMinuteThresholds getMinuteThresholds(MonitoredTransaction btData);

	ThresholdComparison getMetrics(MonitoredTransaction btData,
			int reportingInterval);

	void run();

	String describeThreshold(RequestThreshold requestThreshold);

	/**
	 * The cache is keyed by Long, matching the long id that getMetricsById accepts.
	 */
	TrackedConcurrentMap<Long, BTCurrentMinuteThresholds> getThresholdCache();

	void resetThresholds(MonitoredTransaction btData);

	BTCurrentMinuteThresholds computeThresholds(MonitoredTransaction btData);

	/**
	 * @param btID Id of Business Transaction
	 * @param reportingIterval reporting interval
	 */
	ThresholdComparison getMetricsById(long btID, int reportingIterval);
}
