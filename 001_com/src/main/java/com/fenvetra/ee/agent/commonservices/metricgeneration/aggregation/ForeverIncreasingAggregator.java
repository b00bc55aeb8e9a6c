package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;

/**
 * Aggregator for observations whose value only increases over time. It reports
 * the delta between the last two observations.
 */
public final class ForeverIncreasingAggregator extends MetricAggregator
{
    /**
     * Last value returned by the aggregator
     */
    private final Accumulator lastValue = new ConcurrentLong(0L);

    /**
     * Delta observation value to be returned by the aggregator the next time it is queried.
     */
    private long delta;

    /**
     * Last observation
     */
    private long last;

    /**
     * Indicator if the current sample is the first sample.
     */
    private boolean firstSample = true;

    /**
     * A lock to protect the concurrent state of the aggregator.
     */
    private final Object lock = new Object();

    @Override
    public MetricAggregatorType getType()
    {
        return MetricAggregatorType.OBSERVATION_FOREVERINCREASING;
    }

    @Override
    protected void doRecord(final long value)
    {
        int d = MetricAggregator.depth;
        synchronized (lock)
        {
            if(firstSample) {
                firstSample = false;
                last = value;
                if(d==0) 
                    return;
            }
            if (value < last)
            {
                // wrap around
                last = value;
                delta = 0L;
                deactivate();
                if(d!=0) {
                    delta = value - last;
                    last = value;
                    activate();
                }
            }
            else
            {
                delta = value - last;
                last = value;
                activate();
            }
        }
    }

    @Override
    public long getCount()
    {
        return lastValue.getValue();
    }

    @Override
    public void reset()
    {
        lastValue.setValue(0L);
    }

    @Override
    public RawMetricValue getSnapshot()
    {
        long d;
        synchronized (lock)
        {
            deactivate();
            d = delta;
        }
        lastValue.setValue(d);

        final RawMetricValue val = new RawMetricValue();
        
        val.setSum(d);
        val.setCurrent(d);
        val.setMax(d);
        val.setMin(d);
        val.setCount(1);

        return val;
    }
}
