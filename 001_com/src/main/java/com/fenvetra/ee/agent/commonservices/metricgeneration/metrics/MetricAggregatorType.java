package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

/**
 * How the values reported for a metric are aggregated within a time window; each aggregator reports its type.
 */
public enum MetricAggregatorType
{
  AVERAGE,
  ADVANCED_AVERAGE,
  SUM,
  OBSERVATION,
  OBSERVATION_FOREVERINCREASING,
  PERCENTILE;
}
