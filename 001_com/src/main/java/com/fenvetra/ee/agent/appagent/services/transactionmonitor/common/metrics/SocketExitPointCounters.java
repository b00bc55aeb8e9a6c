/*
 * Fills a transaction metrics group with the six socket read and write counter aggregators for one
 * exit point type. It takes them from a metric group through ExitPointMetrics.aggregatorFor rather
 * than building keys with a window id, identifier or label. Each key combines only the exit point
 * type and the counter type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

class SocketExitPointCounters implements MetricsInitializer {

    final ExitPointMetrics parentGroup;
    private final ExitPointMetrics metricGroup;
    private final TransactionExitPointType exitPointType;

    public SocketExitPointCounters(ExitPointMetrics parentGroup, ExitPointMetrics metricGroup,
            TransactionExitPointType exitPointType) {
        this.parentGroup = parentGroup;
        this.metricGroup = metricGroup;
        this.exitPointType = exitPointType;
    }

    /**
     * Handles are passed positionally in read count, read time, read bytes, write count, write
     * time, write bytes order; changing the order changes which counter each slot of the group
     * receives.
     */
    public void initialize(TransactionMetricsGroup requestAggregatorGroup) throws MetricConfigurationException, MetricCreationException {
        requestAggregatorGroup.setHandles(ExitPointMetrics.aggregatorFor(metricGroup, new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.SOCKET_READ_COUNT)),
                ExitPointMetrics.aggregatorFor(metricGroup, new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.SOCKET_READ_TIME)),
                ExitPointMetrics.aggregatorFor(metricGroup, new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.SOCKET_READ_BYTES)),
                ExitPointMetrics.aggregatorFor(metricGroup, new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.SOCKET_WRITE_COUNT)),
                ExitPointMetrics.aggregatorFor(metricGroup, new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.SOCKET_WRITE_TIME)),
                ExitPointMetrics.aggregatorFor(metricGroup, new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.SOCKET_WRITE_BYTES))
        );
    }

}
