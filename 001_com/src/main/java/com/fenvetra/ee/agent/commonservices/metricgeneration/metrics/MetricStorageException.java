/*
 * Checked exception for metric storage failures, declared by MetricCollector.handleTimeWindow. Its
 * cause-only constructor keeps Exception's default message.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricStorageException
  extends Exception
{
  public MetricStorageException() {}
  
  public MetricStorageException(String s)
  {
    super(s);
  }
  
  public MetricStorageException(String s, Throwable cause)
  {
    super(s, cause);
  }
  
  public MetricStorageException(Throwable cause)
  {
    super(cause);
  }
}
