/*
 * Checked exception, carrying only a message, for a metric that could not be created.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricCreationException extends Exception
{
  public MetricCreationException(String message)
  {
    super(message);
  }
}
