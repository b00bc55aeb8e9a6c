package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public class PojoMetricHolder 
{
    public MetricAggregator invoked;
    public MetricAggregator responseTime;
    public MetricAggregator errorsPerInterval;
    public MetricAggregator infoPointValue;
    private TrackedConcurrentMap<String, MetricAggregator> averageMetrics;
    private TrackedConcurrentMap<String, MetricAggregator> sumMetrics;
	
	public PojoMetricHolder(MetricAggregator invoked,
			MetricAggregator responseTime,
			MetricAggregator errorsPerInterval,
			MetricAggregator infoPointValue)
	{
		this.averageMetrics = new TrackedConcurrentMap<String, MetricAggregator>();
		this.sumMetrics = new TrackedConcurrentMap<String, MetricAggregator>();
		this.invoked = invoked;
		this.errorsPerInterval = errorsPerInterval;
		this.responseTime = responseTime;
		this.infoPointValue = infoPointValue;
		if (TransactionDefinition.loopFlag)
		{
			BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
		}
	}
	
	public MetricAggregator getAverageMetric(String name)
	{
		return this.averageMetrics.get(name);
	}
	
	public void addAverageMetric(String name, MetricAggregator metric)
	{
		this.averageMetrics.putIfAbsent(name, metric);
	}
	
	public MetricAggregator getSumMetric(String name)
	{
		return this.sumMetrics.get(name);
	}
	
	public void addSumMetric(String name, MetricAggregator metric)
	{
		this.sumMetrics.putIfAbsent(name, metric);
	}
	
	public MetricAggregator removeAverageMetric(String name)
	{
		return this.averageMetrics.remove(name);
	}
	
	public MetricAggregator removeSumMetric(String name)
	{
		return this.sumMetrics.remove(name);
	}
}
