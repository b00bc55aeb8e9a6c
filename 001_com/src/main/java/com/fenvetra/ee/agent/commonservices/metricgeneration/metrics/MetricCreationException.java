package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricCreationException extends MetricException
{
  public MetricCreationException(String message)
  {
    super(message);
  }
}
