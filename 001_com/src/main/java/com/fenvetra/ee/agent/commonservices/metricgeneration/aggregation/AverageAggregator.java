/*
 * Accumulates count, sum, min, max and the last value of recorded points under one lock, and
 * starts a fresh interval at each snapshot. Points arrive singly through doRecord or as
 * pre-aggregated groups through recordBatch. getSnapshot copies and zeroes the totals under the
 * lock, stores their truncated average in lastAverage, which getCount returns, and marks the
 * aggregator inactive until the next record.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;

public final class AverageAggregator extends MetricAggregator
{
    /**
     * Counter or number of data points
     */
    private long count;

    // min is only updated by threads during sync'ed methods
    // and read by threads during a sync'ed method
    /**
     * Min value
     */
    private long min;

    // max is only updated by threads during sync'ed methods
    // and read by threads during a sync'ed method
    /**
     * Max value
     */
    private long max;

    /**
     * Sum of all data points
     */
    private long sum;

    /**
     * Last recorded data point
     */
    private long current;

    /**
     * Average computed at the last snapshot
     */
    private final Accumulator lastAverage = new ConcurrentLong(0L);

    /**
     * A lock to protect the concurrent state of the aggregator.
     */
    private final Object lock = new Object();

    @Override
    public MetricAggregatorType getType()
    {
        return MetricAggregatorType.AVERAGE;
    }

    @Override
    protected void doRecord(final long value)
    {
        // Recording activates the aggregator so that hasData reports pending data after the
        // warm-up calls.
        synchronized (lock)
        {
        	activate();
        	
            count++;

            // The first point of an interval seeds both min and max; later points only widen them.
            if (count == 1L)
            {
                min = value;
                max = value;
                if(MetricAggregator.depth!=0) {
                    min = value < min ? value : min;
                    max = value > max ? value : max;
                }
            }
            else
            {
                min = (value < min) ? value : min;
                max = (value > max) ? value : max;
            }
            sum += value;
            current = value;
        }
    }
    
    @Override
    public void recordBatch(long bSum, long bCount, long bMin, long bMax) {
        synchronized (lock)
        {
            activate();

            // A batch arriving in an empty interval takes its own min and max; otherwise they are
            // merged with the current bounds.
            if (count==0L)
            {
                min = bMin;
                max = bMax;
                if(MetricAggregator.depth!=0) {
                    min = bMin < min ? bMin : min;
                    max = bMax > max ? bMax : max;
                }
            }
            else
            {
                min = (bMin < min) ? bMin : min;
                max = (bMax > max) ? bMax : max;
            }
            count += bCount;
            sum += bSum;
            // current becomes the batch sum rather than an individual point.
            current = bSum;
        }    	
    }


    @Override
    public long getCount() {
        // Returns the average computed at the last snapshot, not the number of points.
        return lastAverage.getValue();
    }

    @Override
    public void reset() {
        lastAverage.setValue(0L);
    }

    @Override
    public RawMetricValue getSnapshot()
    {
    	int d=MetricAggregator.depth;
    	final RawMetricValue value;
    	long count = 0;
    	long sum = 0;
    	long min = 0;
    	long max = 0;
    	long current = 0;
        // Copying and zeroing under the lock keeps a concurrent record from being split between
        // two intervals or lost.
        synchronized (lock)
        {
	        deactivate();
	        count = this.count;
	        sum = this.sum;
        
    		min = this.min;
        	max = this.max;
        	current = this.current;
    	
	        this.count = 0L;
	        this.sum = 0L;
        	this.min = 0L;
        	this.max = 0L;
        	this.current = 0L;
        }
        
        // Integer division truncates, so sum 10 over count 4 gives 2; an empty interval gives 0
        // rather than dividing by zero.
        final long avg = count == 0L ? 0L : (sum / count);
        lastAverage.setValue(avg);

        value = new RawMetricValue();
        value.setSum(sum);
        value.setCurrent(current);
        value.setMax(max);
        value.setMin(min);
        value.setCount(count);
        
        if(BciEngineState.measuring) {
        	d++;
        	MetricAggregator.depth = d;
        }
        return value;
    }
}
