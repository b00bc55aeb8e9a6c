/*
 * Carries one server's JMX configuration as a list of MetricGroup and a list of QueryDescriptor;
 * ServerPollingTask gets one from JmxConfigParser.loadConfigWithRetry and passes it to a
 * collector's configure call.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.List;

/**
 * Holder for metric groups and query descriptors
 * 
 */
public class JmxDataHolder
{
	/**
	 * Both lists stay null until their setter runs, and the getters return the stored references
	 * unchanged.
	 */
	private List<MetricGroup> contexts;
	private List<QueryDescriptor> metrics;
	
	public List<MetricGroup> getContexts()
	{
		return contexts;
	}
	
	public void setContexts(List<MetricGroup> contexts)
	{
		this.contexts = contexts;
	}
	
	public List<QueryDescriptor> getMetrics()
	{
		return metrics;
	}
	
	public void setMetrics(List<QueryDescriptor> metrics)
	{
		this.metrics = metrics;
	}
	
}
