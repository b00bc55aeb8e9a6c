package com.appdynamics.apm.appagent.api;

/**
 * Reports metrics and events of the application to the agent.
 */
public interface IMetricAndEventReporter
{
  public void reportAverageMetric(String metricName, long metricValue);
}
