/*
 * Supplies the six socket I/O metric aggregates that a transaction metrics group needs for one
 * exit point. The constructor only stores the registry, the exit point type, the name and the
 * suffix. When initialize is called, it builds one BackendMetricKey per socket counter from those
 * values and the metric owner of TransactionMonitorService8. It then asks the registry for each
 * aggregate and hands all six to the group in a single setHandles call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

class SocketIoMetricsReporter implements MetricsInitializer {

    /**
     * Exit point type, name and suffix go unchanged into every key, so all six counters share the
     * same backend identity.
     */
    final TransactionExitPointType exitPointType;
    final String name;
    final String suffix;
    /**
     * Registry that turns each key into an aggregate, and the only source of the handles given to
     * the group.
     */
    final PhpExitCallMetrics counterRegistry;

    SocketIoMetricsReporter(PhpExitCallMetrics counterRegistry, TransactionExitPointType exitPointType, String name,
            String suffix) throws MetricCreationException, MetricConfigurationException {
        this.counterRegistry = counterRegistry;
        this.exitPointType = exitPointType;
        this.name = name;
        this.suffix = suffix;
    }

    @Override
    public void initialize(TransactionMetricsGroup metricsGroup)
            throws MetricConfigurationException, MetricCreationException {
        // setHandles receives the handles by position: read count, read time, read bytes, then
        // write count, write time, write bytes. Each key differs only in its counter type.
        // Reordering these arguments would attach a metric to the wrong handle, and an exception
        // from any getOrCreateAggregate call aborts the whole setHandles call.
        metricsGroup.setHandles(
                counterRegistry.getOrCreateAggregate(new BackendMetricKey(TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.SOCKET_READ_COUNT, exitPointType, name, suffix, true)),
                counterRegistry.getOrCreateAggregate(new BackendMetricKey(TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.SOCKET_READ_TIME, exitPointType, name, suffix, true)),
                counterRegistry.getOrCreateAggregate(new BackendMetricKey(TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.SOCKET_READ_BYTES, exitPointType, name, suffix, true)),
                counterRegistry.getOrCreateAggregate(new BackendMetricKey(TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.SOCKET_WRITE_COUNT, exitPointType, name, suffix, true)),
                counterRegistry.getOrCreateAggregate(new BackendMetricKey(TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.SOCKET_WRITE_TIME, exitPointType, name, suffix, true)),
                counterRegistry.getOrCreateAggregate(new BackendMetricKey(TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.SOCKET_WRITE_BYTES, exitPointType, name, suffix, true)));
    }

}
