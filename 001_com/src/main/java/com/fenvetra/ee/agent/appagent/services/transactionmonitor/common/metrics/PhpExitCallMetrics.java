package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.PHPExitCallCustomMetricName;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * Specialized metrics handler for PHP exit calls.
 */
public final class PhpExitCallMetrics extends ExitCallMetrics
{
	/**
	 * Map keyed by the entry of the exit call; each value is an array with one
	 * slot per constant of PHPExitCallCustomMetricName.
	 */
	private TrackedConcurrentMap<TransactionMetricsGroup, TransactionMetricsGroup[]> customEntries = new TrackedConcurrentMap<TransactionMetricsGroup, TransactionMetricsGroup[]>();


	public PhpExitCallMetrics(MetricAggregatorRegistry metricRegistry)
	{
		super(metricRegistry);
	}

    /**
     * Record the metrics for a PHP exit call.
     *
     * @param identifier string for this transaction exit point
     * @param type exit point type
	 * @param stallCount stall count passed on to the metrics
	 * @param errorCount error count passed on to the metrics
     * @param expectedMVV flag passed on when looking up the entry and recording the metrics
     * @param intervalNanos value to record in the metrics
     * @param customName custom metric name for this call, from the enum
     * @param bytesWritten number of bytes written for this call
     * @param bytesRead number of bytes read for this call
     * @throws MetricCreationException when a failure occurs on creating the metric itself
     * @throws MetricConfigurationException when a failure occurs on creating or configuring the aggregates
     */
    public void recordPhpExitCall(String identifier, TransactionExitPointType type,
                                  int intervalNanos, int stallCount, int errorCount,
                                  boolean expectedMVV,
                                  PHPExitCallCustomMetricName customName,
                                  long bytesWritten, long bytesRead)
      throws MetricCreationException, MetricConfigurationException
  {
    TransactionMetricsGroup entryKey = getOrCreateEntry(null, identifier, type, null, expectedMVV);
    entryKey.recordMetrics(true, intervalNanos, stallCount, errorCount, expectedMVV,
                           bytesWritten, bytesRead);

    TransactionMetricsGroup[] customGroups = customEntries.get(entryKey);
    if(null == customGroups)
    {
      customGroups = new TransactionMetricsGroup[PHPExitCallCustomMetricName.values().length];
      TransactionMetricsGroup[] stored = customEntries.putIfAbsent(entryKey, customGroups);
      if (null != stored)
      {
        customGroups = stored;
      }
    }
    final int customGroupIdx = customName.ordinal();

    if(null == customGroups[customGroupIdx])
    {
      TransactionMetricsGroup newGroup = createPhpEntry(identifier, type, customName.name());
      synchronized (customGroups)
      {
        if (null == customGroups[customGroupIdx])
        {
          customGroups[customGroupIdx] = newGroup;
        }
      }
    }

    TransactionMetricsGroup targetMetricsGroup = customGroups[customGroupIdx];
    targetMetricsGroup.recordMetrics(true, intervalNanos, stallCount, errorCount, expectedMVV,
                                     bytesWritten, bytesRead);

  }

  /**
	 * Creates the metrics group for a custom metric name of a PHP exit call.
	 *
	 * @param callIdentifier = display string for the end point
	 * @param type = exit point type of this entry
	 * @param suffix = the name of a {@link PHPExitCallCustomMetricName} constant
	 * @return new TransactionMetricsGroup for the custom metric name
	 * @throws MetricConfigurationException on setup for the metrics
	 * @throws MetricCreationException on error creating the aggregates
	 */
	protected TransactionMetricsGroup createPhpEntry(String callIdentifier, TransactionExitPointType type,
                                                     String suffix)
      throws MetricConfigurationException, MetricCreationException
  {
		MetricAggregator2 avgResTime = getOrCreateAggregate(
			new BackendMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME,
                             type, callIdentifier, suffix, true));
		MetricAggregator2 numCalls = getOrCreateAggregate(
			new BackendMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.CALLS_PER_MIN,
                           type, callIdentifier, suffix, true));
		MetricAggregator2 numErrs = getOrCreateAggregate(
			new BackendMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.ERRORS_PER_MIN,
                           type, callIdentifier, suffix, true));
		return new TransactionMetricsGroup(avgResTime, numCalls, numErrs, new SocketIoMetricsReporter(this, type, callIdentifier, suffix));
	}
}
