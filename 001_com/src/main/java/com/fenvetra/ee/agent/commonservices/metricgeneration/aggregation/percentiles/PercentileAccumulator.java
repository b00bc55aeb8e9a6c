/*
 * Declares what a percentile accumulator offers: values go in through add, getSnapshot turns them
 * into a RawMetricValue, and callers manage the percentiles, compression, count and reset.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;

public interface PercentileAccumulator  {

    RawMetricValue getSnapshot();

    long getCount();
    
    void reset();
    
    void add(long value);

    MetricAggregatorType getType();

    PercentileMethod getMethod();

    void setPercentiles(double[] percentiles);

    boolean hasData();
    
    void setCompression(long compressionFactor);
    
    long getCompression();
}
