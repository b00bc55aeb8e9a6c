/*
 * Maps metric definitions to MetricAggregator2 instances. Callers can look up, create, replace,
 * add, remove or clear aggregators, and can list every definition the registry holds.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;

public abstract interface MetricAggregatorRegistry
{
  /**
   * Lookup separates bad settings (MetricConfigurationException) from failed construction
   * (MetricCreationException). requireAggregation instead declares only
   * MetricRegistrationException.
   */
  public abstract MetricAggregator2 getAggregation(MetricDefinition definition)
    throws MetricConfigurationException, MetricCreationException;
  
  /**
   * The composite form takes the definitions of the parts alongside the definition of the whole.
   */
  public abstract MetricAggregator2 getCompositeAggregation(MetricDefinition definition, MetricDefinition[] parts)
    throws MetricConfigurationException, MetricCreationException;
  
  public abstract MetricAggregator2 createAggregation(MetricAggregatorType type);
  
  public abstract MetricAggregator2 setAggregation(MetricDefinition definition, MetricAggregator2 aggregator);
  
  public abstract void removeAggregation(MetricDefinition definition);
  
  public abstract void addAggregation(MetricAggregator2 aggregator);
  
  public abstract MetricAggregator2 requireAggregation(MetricDefinition definition)
    throws MetricRegistrationException;
  
  public abstract void clearAggregations();
  
  public abstract MetricDefinition[] getMetricDefinitions();
}
