/*
 * Pairs a metric definition with one raw value and converts the pair into RawMetricData, attaching
 * an identifier built from the definition. Both fields start null and are filled through setters.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.controller.api.dto.RawMetricData;
import com.fenvetra.controller.api.dto.RawMetricValue;

public class MetricSample
{
  /**
   * Shared zero-length array that can serve as a result with no samples without a new allocation.
   */
  public static final MetricSample[] EMPTY = new MetricSample[0];
  private MetricDefinition definition;
  private RawMetricValue value;
  
  public MetricDefinition getDefinition()
  {
    return definition;
  }
  
  public RawMetricValue getValue()
  {
    return value;
  }
  
  public void setDefinition(MetricDefinition definition)
  {
    this.definition = definition;
  }
  
  public void setValue(RawMetricValue value)
  {
    this.value = value;
  }
  
  /**
   * The definition must be set first, because it is dereferenced here. Each call builds a fresh
   * RawMetricData and identifier, and the value is handed over by reference.
   */
  public RawMetricData toRawMetricData()
  {
    RawMetricData rawSample = new RawMetricData();
    rawSample.setMetricIdentifier(definition.toRawMetricIdentifier());
    rawSample.setMetricValue(value);
    return rawSample;
  }
}
