package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public enum MetricAggregatorType
{
  SUM, AVERAGE, ADVANCED_AVERAGE, OBSERVATION, OBSERVATION_FOREVERINCREASING, PERCENTILE;
}
