/*
 * Keeps only the most recently recorded value, using atomic accumulators instead of a lock. Each
 * snapshot reports that value as sum, current, min and max with a count of 1, and stores it in
 * lastTotal, which getCount returns.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;

public final class ObservationAggregator extends MetricAggregator
{
    /**
     * Last observed value
     */
    private final Accumulator total = new ConcurrentLong(0L);

    /**
     * Last total returned by the aggregator.
     */
    private final Accumulator lastTotal = new ConcurrentLong(0L);

    @Override
    public MetricAggregatorType getType()
    {
        return MetricAggregatorType.OBSERVATION;
    }

    @Override
    protected void doRecord(final long value)
    {
    	activate();
        // Each record overwrites the previous value, so recording 5 and then 3 within one interval
        // reports 3.
        total.setValue(value);
    }

    @Override
    public long getCount()
    {
        return lastTotal.getValue();
    }

    @Override
    public void reset()
    {
        lastTotal.setValue(0L);
    }

    @Override
    public RawMetricValue getSnapshot()
    {
        // total is not cleared here, so snapshots taken with no new records keep reporting the
        // last value.
        deactivate();
        final long totalValue = total.getValue();
        lastTotal.setValue(totalValue);
        
        final RawMetricValue val=new RawMetricValue();
        val.setSum(totalValue);
        val.setCurrent(totalValue);
        val.setMax(totalValue);
        val.setMin(totalValue);
        val.setCount(1);

        return val;
    }
}
