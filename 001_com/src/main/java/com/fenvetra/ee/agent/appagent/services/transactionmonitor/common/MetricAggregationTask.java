/*
 * Pairs a MetricAggregator2 with the start time of a window and an optional worker thread. stop()
 * passes the stored window start to the aggregator's record method. aggregateMetrics replaces both
 * the window and the aggregator, so one task can be reused for a later window.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;

class MetricAggregationTask implements AggregationTask
{
	private MetricAggregator2 aggregator;
    private long windowStart;
    private Thread thread;
    
	MetricAggregationTask(long windowStart, MetricAggregator2 aggregator)
    {
        // Delegates with a null worker, so getWorkerThread returns null for tasks built this way.
        this(windowStart, aggregator, null);
    }
    
	/**
	 * Leaves the aggregator null, so aggregateMetrics must be called before stop(), which
	 * dereferences it.
	 */
	MetricAggregationTask()
    {}

	MetricAggregationTask(long windowStart, MetricAggregator2 aggregator, Thread worker)
    {
        this.aggregator = aggregator;
        this.windowStart = windowStart;
        this.thread = worker;
    }

    MetricAggregator2 getAggregator()
	{
		return aggregator;
	}

	long getWindowStart()
	{
		return windowStart;
	}

	public void stop()
	{
		aggregator.record(windowStart);
	}

	public void aggregateMetrics(long windowStart, MetricAggregator2 aggregator)
	{
		this.aggregator = aggregator;
		this.windowStart = windowStart;
	}

    public Thread getWorkerThread()
    {
        return this.thread;
    }
}
