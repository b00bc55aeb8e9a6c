/*
 * General checked exception for metric errors. The cause-only constructor uses the cause's
 * toString as the message, or an empty string for a null cause.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricException
  extends Exception
{
  private static final long serialVersionUID = -7992206258336828142L;
  
  public MetricException() {}
  
  public MetricException(String s)
  {
    super(s);
  }
  
  public MetricException(Throwable oCause)
  {
    super(oCause == null ? "" : oCause.toString(), oCause);
  }
  
  public MetricException(String s, Throwable oCause)
  {
    super(s, oCause);
  }
}
