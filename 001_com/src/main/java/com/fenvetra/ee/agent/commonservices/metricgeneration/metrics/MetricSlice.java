/*
 * Holds the samples of one time window and a second sample array; both start as
 * MetricSample.EMPTY, so the getters return a non-null array until null is set.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricSlice
{
  private MetricSample[] samples = MetricSample.EMPTY;
  private MetricSample[] placeholder = MetricSample.EMPTY;
  
  public MetricSample[] getSamples()
  {
    return samples;
  }
  
  public void setSamples(MetricSample[] samples)
  {
    this.samples = samples;
  }
  
  public MetricSample[] getPlaceholder()
  {
    return placeholder;
  }
  
  public void setPlaceholder(MetricSample[] placeholder)
  {
    this.placeholder = placeholder;
  }
}
