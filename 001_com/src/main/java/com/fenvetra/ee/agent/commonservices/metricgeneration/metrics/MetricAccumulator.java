package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public abstract interface MetricAccumulator
{
  public abstract void addValue(long paramLong);
  
  public abstract void recordBatch(long paramLong1, long paramLong2, long paramLong3, long paramLong4);
  
  public abstract MetricAggregatorType getType();
}
