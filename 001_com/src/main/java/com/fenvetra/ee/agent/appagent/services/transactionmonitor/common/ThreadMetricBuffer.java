package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.util.ThreadUtils;

import java.util.Arrays;

/**
 * Samples collected by one thread before they are moved in one batch to a ring buffer.
 */
class ThreadMetricBuffer {
    private static final int CAPACITY = 16;

    final long threadId = ThreadUtils.getThreadId(Thread.currentThread());
    final long[] values = new long[CAPACITY];
    final MetricAggregator2[] aggregators = new MetricAggregator2[CAPACITY];
    int count;

    /** Adds a sample; returns true when the buffer is full and must be flushed. */
    boolean add(long value, MetricAggregator2 aggregator) {
        values[count] = value;
        aggregators[count] = aggregator;
        return ++count == CAPACITY;
    }

    void reset() {
        Arrays.fill(aggregators, 0, count, null);
        count = 0;
    }
}
