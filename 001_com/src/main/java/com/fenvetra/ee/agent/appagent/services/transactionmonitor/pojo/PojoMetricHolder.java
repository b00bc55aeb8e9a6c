/*
 * Holds the metric aggregators for one info point: four fixed ones set at construction and two
 * name-keyed maps of extra aggregators, one for average-rolled values and one for summed values.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public class PojoMetricHolder 
{
    /**
     * The four fixed aggregators are public and mutable, so callers can read or replace them
     * directly.
     */
    public MetricAggregator2 invoked;
    public MetricAggregator2 responseTime;
    public MetricAggregator2 errorsPerInterval;
    public MetricAggregator2 infoPointValue;
    private TrackedConcurrentMap<String, MetricAggregator2> averageMetrics;
    private TrackedConcurrentMap<String, MetricAggregator2> sumMetrics;
	
	public PojoMetricHolder(MetricAggregator2 invoked,
			MetricAggregator2 responseTime,
			MetricAggregator2 errorsPerInterval,
			MetricAggregator2 infoPointValue)
	{
		// Both maps start empty.
		this.averageMetrics = new TrackedConcurrentMap<String, MetricAggregator2>();
		this.sumMetrics = new TrackedConcurrentMap<String, MetricAggregator2>();
		this.invoked = invoked;
		this.errorsPerInterval = errorsPerInterval;
		this.responseTime = responseTime;
		this.infoPointValue = infoPointValue;
		if (TransactionDefinition.loopFlag)
		{
			BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
		}
	}
	
	/**
	 * Returns null when no aggregator is registered under that name.
	 */
	public MetricAggregator2 getAverageMetric(String name)
	{
		return this.averageMetrics.get(name);
	}
	
	/**
	 * putIfAbsent keeps the first aggregator registered under a name and ignores later ones, so a
	 * caller that must use the stored one should fetch it back with getAverageMetric.
	 */
	public void addAverageMetric(String name, MetricAggregator2 metric)
	{
		this.averageMetrics.putIfAbsent(name, metric);
	}
	
	public MetricAggregator2 getSumMetric(String name)
	{
		return this.sumMetrics.get(name);
	}
	
	/**
	 * The first registration under a name wins here too.
	 */
	public void addSumMetric(String name, MetricAggregator2 metric)
	{
		this.sumMetrics.putIfAbsent(name, metric);
	}
	
	/**
	 * Returns the aggregator that was mapped, or null if the name had none.
	 */
	public MetricAggregator2 removeAverageMetric(String name)
	{
		return this.averageMetrics.remove(name);
	}
	
	public MetricAggregator2 removeSumMetric(String name)
	{
		return this.sumMetrics.remove(name);
	}
}
