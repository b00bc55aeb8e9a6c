/*
 * Checked exception for metric processing failures. Its cause-only constructor defers to
 * Exception, so the message is the cause's toString, or null when the cause is null.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricProcessingException
  extends Exception
{
  public MetricProcessingException() {}
  
  public MetricProcessingException(String s)
  {
    super(s);
  }
  
  public MetricProcessingException(String s, Throwable cause)
  {
    super(s, cause);
  }
  
  public MetricProcessingException(Throwable cause)
  {
    super(cause);
  }
}
