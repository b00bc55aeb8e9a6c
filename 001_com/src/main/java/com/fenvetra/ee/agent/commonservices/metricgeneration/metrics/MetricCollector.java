/*
 * Accepts batches of metric samples together with their aggregation context, and notices of time
 * windows. Each path declares its own checked exception, and isActive lets callers query the
 * collector's state.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationContext;
import java.util.List;

public abstract interface MetricCollector
{
  public abstract void reportMetrics(List<MetricSample> samples, MetricAggregationContext aggregationContext)
    throws MetricReportingException;
  
  public abstract void handleTimeWindow(MetricTimeWindow timeWindow)
    throws MetricStorageException;
  
  public abstract boolean isActive();
}
