/*
 * Fills a TransactionMetricsGroup with six socket aggregators for one exit call identified by a
 * call name string: read and write counts, times and bytes. initialize chooses between untagged
 * ExitPointMetric keys and TaggedExitPointMetric keys that also carry nameFilter, then gives all
 * six handles to the group in one setHandles call. The untagged keys reach the group only when
 * nameFilter is null and BTPerformanceCounterType.forceTaggedMetrics is false. All aggregators are
 * obtained through the metrics instance passed to the constructor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;

class SocketMetricsCollector implements MetricsInitializer {
    final TransactionMetrics2 owner;
    private final TransactionMetrics2 metrics;
    private final String nameFilter;
    private final List<ExitPointMatch> exitPoints;
    private final TransactionExitPointType exitPointType;
    /**
     * Goes into every metric key as the exit call's identity, in both the untagged and tagged
     * branches.
     */
    private final String callName;

    public SocketMetricsCollector(TransactionMetrics2 owner, TransactionMetrics2 metrics,
                                  String nameFilter, List exitPoints,
                                  TransactionExitPointType exitPointType, String callName) {
        this.owner = owner;
        this.metrics = metrics;
        this.nameFilter = nameFilter;
        this.exitPoints = exitPoints;
        this.exitPointType = exitPointType;
        this.callName = callName;
    }

    /**
     * Performs only aggregator lookups and setHandles. If any lookup throws, the exception
     * propagates before setHandles runs, so this call does not change the group.
     */
    public void initialize(TransactionMetricsGroup profileMetrics) throws MetricConfigurationException, MetricCreationException {

        // Initialize the socket metrics
        MetricAggregator2 sReadCountHandle;
        MetricAggregator2 sReadTimeHandle;
        MetricAggregator2 sReadBytesHandle;
        MetricAggregator2 sWriteCountHandle;
        MetricAggregator2 sWriteTimeHandle;
        MetricAggregator2 sWriteBytesHandle;

        // With no filter, the untagged keys are looked up first.
        if (nameFilter == null) {
            sReadCountHandle = metrics.getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_READ_COUNT,
                    exitPoints, exitPointType, callName)
            );
            sReadTimeHandle = metrics.getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_READ_TIME,
                    exitPoints, exitPointType, callName)
            );
            sReadBytesHandle = metrics.getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_READ_BYTES,
                    exitPoints, exitPointType, callName)
            );
            sWriteCountHandle = metrics.getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_WRITE_COUNT,
                    exitPoints, exitPointType, callName)
            );
            sWriteTimeHandle = metrics.getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_WRITE_TIME,
                    exitPoints, exitPointType, callName)
            );
            sWriteBytesHandle = metrics.getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_WRITE_BYTES,
                    exitPoints, exitPointType, callName)
            );
            // The early return keeps the untagged handles. When forceTaggedMetrics is set,
            // execution falls through and all six variables are overwritten with tagged handles,
            // so the untagged aggregators obtained above are not given to the group.
            if (!BTPerformanceCounterType.forceTaggedMetrics) {
                profileMetrics.setHandles(sReadCountHandle, sReadTimeHandle, sReadBytesHandle, sWriteCountHandle, sWriteTimeHandle, sWriteBytesHandle);
                return;
            }
        }

        // Reached when nameFilter is non-null, or when it is null and tagging is forced; in the
        // forced case the tagged keys carry a null nameFilter.
        sReadCountHandle = metrics.getOrCreateAggregator(new TaggedExitPointMetric(
                TransactionMonitorService8.getMetricOwner(),
                BTPerformanceCounterType.SOCKET_READ_COUNT,
                exitPoints,
                exitPointType,
                callName,
                nameFilter));

        sReadTimeHandle = metrics.getOrCreateAggregator(new TaggedExitPointMetric(
                TransactionMonitorService8.getMetricOwner(),
                BTPerformanceCounterType.SOCKET_READ_TIME,
                exitPoints,
                exitPointType,
                callName,
                nameFilter));

        sReadBytesHandle = metrics.getOrCreateAggregator(new TaggedExitPointMetric(
                TransactionMonitorService8.getMetricOwner(),
                BTPerformanceCounterType.SOCKET_READ_BYTES,
                exitPoints,
                exitPointType,
                callName,
                nameFilter));


        sWriteCountHandle = metrics.getOrCreateAggregator(new TaggedExitPointMetric(
                TransactionMonitorService8.getMetricOwner(),
                BTPerformanceCounterType.SOCKET_WRITE_COUNT,
                exitPoints,
                exitPointType,
                callName,
                nameFilter));

        sWriteTimeHandle = metrics.getOrCreateAggregator(new TaggedExitPointMetric(
                TransactionMonitorService8.getMetricOwner(),
                BTPerformanceCounterType.SOCKET_WRITE_TIME,
                exitPoints,
                exitPointType,
                callName,
                nameFilter));

        sWriteBytesHandle = metrics.getOrCreateAggregator(new TaggedExitPointMetric(
                TransactionMonitorService8.getMetricOwner(),
                BTPerformanceCounterType.SOCKET_WRITE_BYTES,
                exitPoints,
                exitPointType,
                callName,
                nameFilter));

        // Handles go in the fixed order read count, read time, read bytes, write count, write
        // time, write bytes, matching the untagged branch.
        profileMetrics.setHandles(sReadCountHandle, sReadTimeHandle, sReadBytesHandle, sWriteCountHandle, sWriteTimeHandle, sWriteBytesHandle);
    }
}
