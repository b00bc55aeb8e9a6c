/*
 * Contract for a stoppable worker that aggregates metrics at a given timestamp and exposes its
 * thread.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;

interface AggregationTask {

    void stop();

    void aggregateMetrics(long timestamp, MetricAggregator2 ma2);

    Thread getWorkerThread();
}
