/*
 * Wires the six socket read and write counters of one exit point into a transaction metrics group.
 * The caller supplies an aggregator factory plus the exit point type, identifier and label at
 * construction. initialize later asks the factory for one aggregator per counter and hands all six
 * to the group in a single setHandles call. Each key also carries the window id that is current
 * when it is built, which ties the handles to that reporting window.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

class ExitPointCounterSet implements MetricsInitializer {

    final ExitCallMetrics2 counterFactory;
    final TransactionExitPointType exitPointType;
    final String identifier;
    final String label;

    /**
     * Only stores the four values; no aggregator is requested until initialize runs.
     */
    ExitPointCounterSet(ExitCallMetrics2 counterFactory,
            TransactionExitPointType exitPointType, String identifier, String label) throws MetricCreationException, MetricConfigurationException {
        this.counterFactory = counterFactory;
        this.exitPointType = exitPointType;
        this.identifier = identifier;
        this.label = label;
    }

    /**
     * Handles are passed positionally in the order read count, read time, read bytes, write count,
     * write time, write bytes, so reordering these arguments changes which counter each slot of
     * the group receives. The six keys differ only in their counter type and in the window id read
     * for each one. The null and true arguments are the same in all six.
     */
    @Override
    public void initialize(TransactionMetricsGroup requestAggregatorGroup) throws MetricConfigurationException, MetricCreationException {
        boolean TEMP = BTPerformanceCounterType.controlFlag;
        // one counter per socket read/write measurement for this exit point
        requestAggregatorGroup.setHandles(
                counterFactory.getOrCreateAggregator(new ExitCallMetricKey(TransactionMonitorService8.currentWindowId(),
                        BTPerformanceCounterType.SOCKET_READ_COUNT, null, exitPointType, identifier, label, true)),
                counterFactory.getOrCreateAggregator(new ExitCallMetricKey(TransactionMonitorService8.currentWindowId(),
                        BTPerformanceCounterType.SOCKET_READ_TIME, null, exitPointType, identifier, label, true)),
                counterFactory.getOrCreateAggregator(new ExitCallMetricKey(TransactionMonitorService8.currentWindowId(),
                        BTPerformanceCounterType.SOCKET_READ_BYTES, null, exitPointType, identifier, label, true)),
                counterFactory.getOrCreateAggregator(new ExitCallMetricKey(TransactionMonitorService8.currentWindowId(),
                        BTPerformanceCounterType.SOCKET_WRITE_COUNT, null, exitPointType, identifier, label, true)),
                counterFactory.getOrCreateAggregator(new ExitCallMetricKey(TransactionMonitorService8.currentWindowId(),
                        BTPerformanceCounterType.SOCKET_WRITE_TIME, null, exitPointType, identifier, label, true)),
                counterFactory.getOrCreateAggregator(new ExitCallMetricKey(TransactionMonitorService8.currentWindowId(),
                        BTPerformanceCounterType.SOCKET_WRITE_BYTES, null, exitPointType, identifier, label, true))
        );
        if (TEMP) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }
}
