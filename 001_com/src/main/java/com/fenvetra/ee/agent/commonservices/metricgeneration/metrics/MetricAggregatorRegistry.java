package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;

public abstract interface MetricAggregatorRegistry
{
  public abstract MetricAggregator2 getAggregation(MetricDefinition paramMetricDefinition)
    throws MetricConfigurationException, MetricCreationException;
  
  public abstract MetricAggregator2 getCompositeAggregation(MetricDefinition paramMetricDefinition, MetricDefinition[] paramArrayOfMetricDefinition)
    throws MetricConfigurationException, MetricCreationException;
  
  public abstract MetricAggregator2 createAggregation(MetricAggregatorType paramMetricAggregatorType);
  
  public abstract MetricAggregator2 setAggregation(MetricDefinition paramMetricDefinition, MetricAggregator2 paramMetricAggregator2);
  
  public abstract void removeAggregation(MetricDefinition paramMetricDefinition);
  
  public abstract void addAggregation(MetricAggregator2 paramMetricAggregator2);
  
  public abstract MetricAggregator2 requireAggregation(MetricDefinition paramMetricDefinition)
    throws MetricRegistrationException;
  
  public abstract void clearAggregations();
  
  public abstract MetricDefinition[] getMetricDefinitions();
}
