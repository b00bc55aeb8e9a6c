/*
 * Holds one pending aggregation: a MetricAggregator2, the timestamp to record, and an optional
 * worker thread. stop hands the timestamp to the aggregator. As a Reusable, a slot can be refilled
 * with aggregateMetrics or copyFrom instead of being rebuilt.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.util.collections.Reusable;

class AggregationSlot implements AggregationTask, Reusable
{
    private Thread thread;
    private MetricAggregator2 aggregator;
    private long timestamp;

    AggregationSlot(long timestamp, MetricAggregator2 aggregator)
    {
        // No worker thread is attached, so getWorkerThread returns null.
        this(timestamp, aggregator, null);
    }


    AggregationSlot(final long timestampMillis, final MetricAggregator2 aggregator, Thread aggregationThread)
    {
        this.aggregator = aggregator;
        this.timestamp = timestampMillis;
        this.thread = aggregationThread;
    }

    /**
     * Leaves every field unset; aggregateMetrics or copyFrom must supply an aggregator before stop
     * is called.
     */
    AggregationSlot()
    {
        
    }

    MetricAggregator2 getAggregator()
    {
        return aggregator;
    }

    long getTimestamp()
    {
        return timestamp;
    }

    public void stop()
    {
        aggregator.record(timestamp);
    }

    /**
     * Replaces only the aggregator and timestamp; the worker thread stays as it was.
     */
    public void aggregateMetrics(final long timestampMillis, final MetricAggregator2 aggregator)
    {
        this.aggregator = aggregator;
        this.timestamp = timestampMillis;
    }

    public Thread getWorkerThread()
    {
        return thread;
    }

    public void copyFrom(final Reusable source)
    {
        // The source must be an AggregationSlot or the cast throws ClassCastException; the same
        // aggregator and thread references are shared, not duplicated.
        AggregationSlot slot = (AggregationSlot) source;
        this.aggregator = slot.aggregator;
        this.timestamp = slot.timestamp;
        this.thread = slot.thread;
    }
}
