package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationContext;
import java.util.List;

public abstract interface MetricCollector
{
  public abstract void reportMetrics(List<MetricSample> paramList, MetricAggregationContext paramMetricAggregationContext)
    throws MetricReportingException;
  
  public abstract void handleTimeWindow(MetricTimeWindow paramMetricTimeWindow)
    throws MetricStorageException;
  
  public abstract boolean isActive();
}
