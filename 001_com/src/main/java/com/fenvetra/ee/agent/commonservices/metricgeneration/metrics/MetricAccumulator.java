/*
 * Receives metric values one at a time or as a batch already summarised into sum, count, min and
 * max, and reports its aggregator type.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public abstract interface MetricAccumulator
{
  public abstract void addValue(long value);
  
  public abstract void recordBatch(long sum, long count, long min, long max);
  
  public abstract MetricAggregatorType getType();
}
