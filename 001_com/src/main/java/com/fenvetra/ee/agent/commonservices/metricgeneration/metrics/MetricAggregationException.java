/*
 * Checked exception for a failed metric aggregation, with or without a message.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricAggregationException
  extends Exception
{
  public MetricAggregationException() {}
  
  public MetricAggregationException(String s)
  {
    super(s);
  }
}
