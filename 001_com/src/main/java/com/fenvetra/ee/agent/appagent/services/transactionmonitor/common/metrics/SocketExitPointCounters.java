package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

class SocketExitPointCounters implements MetricsInitializer {

    final MetricGroup parentGroup;
    private final MetricGroup metricGroup;
    private final TransactionExitPointType exitPointType;

    public SocketExitPointCounters(MetricGroup parentGroup, MetricGroup metricGroup,
            TransactionExitPointType exitPointType) {
        this.parentGroup = parentGroup;
        this.metricGroup = metricGroup;
        this.exitPointType = exitPointType;
    }

    public void initialize(TransactionMetricsGroup requestAggregatorGroup) throws MetricConfigurationException, MetricCreationException {
        requestAggregatorGroup.setHandles(MetricGroup.getCounter(metricGroup, new CounterKey(exitPointType, BTPerformanceCounterType.SOCKET_READ_COUNT)),
                MetricGroup.getCounter(metricGroup, new CounterKey(exitPointType, BTPerformanceCounterType.SOCKET_READ_TIME)),
                MetricGroup.getCounter(metricGroup, new CounterKey(exitPointType, BTPerformanceCounterType.SOCKET_READ_BYTES)),
                MetricGroup.getCounter(metricGroup, new CounterKey(exitPointType, BTPerformanceCounterType.SOCKET_WRITE_COUNT)),
                MetricGroup.getCounter(metricGroup, new CounterKey(exitPointType, BTPerformanceCounterType.SOCKET_WRITE_TIME)),
                MetricGroup.getCounter(metricGroup, new CounterKey(exitPointType, BTPerformanceCounterType.SOCKET_WRITE_BYTES))
        );
    }

}
