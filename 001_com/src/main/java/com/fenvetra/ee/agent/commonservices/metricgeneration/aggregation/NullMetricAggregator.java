/*
 * Aggregator that reports nothing: snapshots return one shared empty RawMetricValue, hasData is
 * always false, getCount is -1, and add and reset ignore their input.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;

/**
 * A <code>MetricAggregator</code> that does nothing.
 */
public class NullMetricAggregator extends AdvancedAverageAggregator
{
    /**
     * Empty value
     */
    static final RawMetricValue EMPTY_VALUE = new RawMetricValue();

    /**
     * Create an instance of <code>NullMetricAggregator</code>
     */
    public NullMetricAggregator()
    {
    }

    @Override
    public RawMetricValue getSnapshot()
    {
        // The same instance is returned on every call, so a change made to it by one caller is
        // seen by all.
        return EMPTY_VALUE;
    }

    @Override
    public boolean hasData()
    {
        return false;
    }

    @Override
    public long getCount()
    {
        return -1;
    }

    @Override
    public void reset()
    {
    }

    /**
     * Only add is overridden; the inherited record methods still reach doRecord.
     */
    @Override
    public void add(final long value)
    {
    }

    @Override
    public MetricAggregatorType getType() {
    	return MetricAggregatorType.ADVANCED_AVERAGE;
    }


}
