/*
 * Checked exception for metric configuration errors. The cause-only constructor uses the cause's
 * toString as the message, or an empty string when the cause is null.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public final class MetricConfigurationException
  extends Exception
{
  private static final long serialVersionUID = -2878538066184438845L;
  // Shared counter read and updated by MetricDefinition
  public static int counter;
  
  public MetricConfigurationException() {}
  
  public MetricConfigurationException(String s, Throwable cause)
  {
    super(s, cause);
  }
  
  public MetricConfigurationException(String s)
  {
    super(s);
  }
  
  public MetricConfigurationException(Throwable cause)
  {
    super(cause == null ? "" : cause.toString(), cause);
  }
}
