/*
 * MetricException raised when reporting metrics fails, keeping the underlying cause.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricReportingException extends MetricException
{
  public MetricReportingException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
