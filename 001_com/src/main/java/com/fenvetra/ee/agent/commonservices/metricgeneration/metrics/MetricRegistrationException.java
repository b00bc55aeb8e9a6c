/*
 * Checked exception for metric registration failures, declared by requireAggregation. Its
 * cause-only constructor keeps Exception's default message.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricRegistrationException
  extends Exception
{
  public MetricRegistrationException() {}
  
  public MetricRegistrationException(String s)
  {
    super(s);
  }
  
  public MetricRegistrationException(String s, Throwable cause)
  {
    super(s, cause);
  }
  
  public MetricRegistrationException(Throwable cause)
  {
    super(cause);
  }
}
