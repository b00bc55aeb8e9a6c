/*
 * Holds the start Date of a time window and its MetricSlice. Setters can replace both.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import java.util.Date;

public class MetricTimeWindow
{
  private Date startTime;
  private MetricSlice slice;
  
  /**
   * Stores the given Date reference as it is, so later changes to that Date object show through
   * getStartTime.
   */
  public MetricTimeWindow(Date startTime, MetricSlice slice)
  {
    this.startTime = startTime;
    this.slice = slice;
  }
  
  public Date getStartTime()
  {
    return startTime;
  }
  
  public void setStartTime(Date startTime)
  {
    this.startTime = startTime;
  }
  
  public MetricSlice getSlice()
  {
    return slice;
  }
  
  public void setSlice(MetricSlice slice)
  {
    this.slice = slice;
  }
}
