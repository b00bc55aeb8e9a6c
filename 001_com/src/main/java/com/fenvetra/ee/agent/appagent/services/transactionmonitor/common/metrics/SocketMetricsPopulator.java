/*
 * Supplies the socket read and write handles for a TransactionMetricsGroup. When initialize is
 * called with the group, it fetches six aggregators from the owning ExitCallMetrics2, one for each
 * socket counter, all keyed by the same exit point type, exit call info and name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * Holds only the key fields; no aggregator is created until initialize runs.
 */
class SocketMetricsPopulator implements MetricsInitializer
{
  final TransactionExitPointType exitPointType;
  final ExitCallInfo exitCallInfo;
  final String name;
  final ExitCallMetrics2 owner;

  /**
   * Only stores its arguments, although it declares the metric exceptions.
   */
  SocketMetricsPopulator(ExitCallMetrics2 owner, TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo, String name)
      throws MetricCreationException, MetricConfigurationException
  {
    this.owner = owner;
    this.exitPointType = exitPointType;
    this.exitCallInfo = exitCallInfo;
    this.name = name;
  }

  /**
   * Every key differs only in its counter type, and each is passed to setHandles as read count,
   * read time, read bytes, write count, write time, write bytes. An exception from any lookup
   * leaves the group's handles unset.
   */
  public void initialize(TransactionMetricsGroup instance) throws MetricConfigurationException,
      MetricCreationException
  {
    instance.setHandles(owner.getOrCreateAggregator(new ExitCallMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.SOCKET_READ_COUNT , null, exitPointType, exitCallInfo, name, true)),
                        owner.getOrCreateAggregator(new ExitCallMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.SOCKET_READ_TIME , null, exitPointType, exitCallInfo, name, true)),
                        owner.getOrCreateAggregator(new ExitCallMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.SOCKET_READ_BYTES , null, exitPointType, exitCallInfo, name, true)),
                        owner.getOrCreateAggregator(new ExitCallMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.SOCKET_WRITE_COUNT , null, exitPointType, exitCallInfo, name, true)),
                        owner.getOrCreateAggregator(new ExitCallMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.SOCKET_WRITE_TIME , null, exitPointType, exitCallInfo, name, true)),
                        owner.getOrCreateAggregator(new ExitCallMetricKey(AgentRuntime.getContext(), BTPerformanceCounterType.SOCKET_WRITE_BYTES , null, exitPointType, exitCallInfo, name, true)));
  }
}
