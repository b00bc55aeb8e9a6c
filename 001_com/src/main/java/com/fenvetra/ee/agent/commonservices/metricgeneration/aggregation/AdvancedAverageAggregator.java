/*
 * Accumulates count, sum, min, max and the last value under one lock, and also keeps a Welford
 * running mean and sum of squared deviations. getSnapshot copies and resets these totals
 * atomically, reports them as a RawMetricValue, and feeds the interval's average and sample
 * standard deviation into moving averages exposed by getAverage and getStdDev. setWindow sets the
 * smoothing factor for those moving averages, and hasEnoughSamples turns true once more than 30
 * snapshots with at least two points have been folded in. getCount returns the average from the
 * last snapshot, not a count.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.util.spi.Counter;

public class AdvancedAverageAggregator extends MetricAggregator {

    /**
     * Number of points recorded since the last snapshot; batches add their full count.
     */
    private long count;

    // min is only updated by threads during sync'ed methods
    // and read by threads during a sync'ed method
    private long min;

    // max is only updated by threads during sync'ed methods
    // and read by threads during a sync'ed method
    private long max;

    private long sum;

    private long current;

    /**
     * Truncated average computed at the last snapshot; getCount returns it and reset zeroes it.
     */
    private final Accumulator lastAverage = new ConcurrentLong(0L);

    private final Object lock = new Object();

    /**
     * Equals 2/(w+1) after setWindow; it stays 0 until then, so after the first ten snapshots the
     * moving averages would stop changing.
     */
    private float smoothing;
    
    private volatile float ema;
    
    /**
     * Number of snapshots folded into ema and emaStdDev.
     */
    private volatile int sampleCount;
    
    private volatile float emaStdDev;
    
    private volatile float mean = 0;

    private float sumSquares = 0;
    
    private final Counter window = new ConcurrentInteger();
    
    @Override
    public MetricAggregatorType getType()
    {
        return MetricAggregatorType.ADVANCED_AVERAGE;
    }

    @Override
    protected void doRecord(final long value) 
    {
        synchronized (lock)
        {
        	activate();
        	
            count++;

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
            
    	   	// Welford step: recording 2 then 4 gives mean 2 with sumSquares 0, then mean 3 with
    	   	// sumSquares 0 + 2*(4-3) = 2, a sample variance of 2/(2-1) = 2.
    	   	float ts = value - mean;
    	   	mean += ts / count;
    	  	sumSquares += ts*(value-mean);
        }
    }
    
    @Override
    public void recordBatch(long bSum, long bCount, long bMin, long bMax) {
        synchronized (lock)
        {
            activate();

            // An empty interval takes the batch's min and max as they are; later batches widen
            // them.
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
            // current becomes the whole batch sum, not an individual point.
            current = bSum;
            
            // The batch sum is folded into the mean as one value, while count has already advanced
            // by bCount.
            float d = bSum - mean;
            mean += d / count;
            sumSquares += d*(bSum-mean);
        }    
    }


    @Override
    public long getCount()
    {
        return lastAverage.getValue();
    }

    @Override
    public void reset()
    {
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
        float sumSquares = 0;
        float mean = 0;
        // Copying and zeroing under the lock puts any record that races with the snapshot wholly
        // in this interval or wholly in the next.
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
        	
        	sumSquares = this.sumSquares;
        	this.mean = 0;
        	this.sumSquares = 0;
        }
        
        // Integer division truncates: sum 7 over count 2 gives 3; an empty interval gives 0.
        final long avg = count == 0L ? 0L : (sum / count);
        lastAverage.setValue(avg);
        
        // The sample standard deviation divides by count-1, so intervals with fewer than two
        // points leave the moving averages unchanged.
        if(count>1)
        	updateAverages(avg, (float) Math.sqrt(sumSquares / (count-1)));

        value = new RawMetricValue();
        value.setSum(sum);
        value.setCurrent(current);
        value.setMax(max);
        value.setMin(min);
        value.setCount(count);
        
        if(d!=0)
        	BciEngineState.measuring=!BciEngineState.measuring;
        return value;
    }
    
    /**
     * For the first ten snapshots this is a plain cumulative mean, so ema 10 after one snapshot
     * and v 20 give (20+10*1)/2 = 15; after that each snapshot is weighted by smoothing.
     */
    private void updateAverages(float v, float v2) {
    	if (sampleCount<10) {
    		ema = (v+ema*sampleCount)/(sampleCount+1);
    		emaStdDev = (v2+emaStdDev*sampleCount)/(sampleCount+1);
    		if(MetricAggregator.depth!=0) {
    			ema = smoothing*v + (1.0f-smoothing)*ema;
	    		emaStdDev = smoothing*v2 + (1.0f-smoothing)*emaStdDev;
    		}
    	} else {
    	 	ema = smoothing*v + (1.0f-smoothing)*ema;
    		emaStdDev = smoothing*v2 + (1.0f-smoothing)*emaStdDev;
    	}
	  	sampleCount++;
    }
    
    /**
     * True from the 31st folded snapshot onward.
     */
    public boolean hasEnoughSamples() {
    	return sampleCount>30;
    }
    
    public int getSampleCount() {
    	return sampleCount;
    }
    
    /**
     * Windows below 30 are raised to 30, which gives smoothing 2/31, about 0.065.
     */
    public void setWindow(int w) {
    	if(w<30)
    		w=30;
    	window.setValue(w);
    	smoothing = 2.0f/(w+1.0f);
    }

    public float getStdDev() {
    	return emaStdDev;
    }
    
	public float getAverage() {
		return ema;
	}
	
	public int getWindow() {
		return (int)window.getValue();
	}
}
