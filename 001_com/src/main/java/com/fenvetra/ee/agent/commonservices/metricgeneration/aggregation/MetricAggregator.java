/*
 * Base for aggregators that routes incoming values either directly to the subclass's doRecord or
 * to one static MetricAggregationListener shared by all aggregators. The routing depends on an
 * async mode read once from a property when the class loads; it defaults to never when the
 * property is missing or unparsable, and setAsyncMode can change it. Subclasses call activate when
 * they record and deactivate when they take a snapshot. hasData reports that flag, except that the
 * first five calls on each instance return true. flush forwards to the listener unless the mode is
 * never.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.PropertyReader;

public abstract class MetricAggregator implements MetricAggregator2
{
    /**
     * Name of the property that selects the async mode.
     */
    private static final String propertyKey;
    private volatile boolean active;
    
    /**
     * Per-instance count of hasData calls during warm-up; it is not synchronized.
     */
    private int callCount = 0;
    
    // Force active (so that we report observations) for WARMUP_COUNT
    // calls to hasData
    private static final int WARMUP_COUNT = 5;
    
    /**
     * Listener shared by every aggregator; it receives values routed asynchronously.
     */
    protected static MetricAggregationListener observer=null;
    
    private static AMetricAggregator$MetricAsync asyncMode;

    private static final String UNSUPPORTED_MESSAGE;
    
    static {
        // Decode the encoded string constants.
        final String[] encoded = { "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        UNSUPPORTED_MESSAGE = decoded[0];
        propertyKey = decoded[1];

        // An unparsable value raises IllegalArgumentException and a missing value yields null;
        // both cases fall back to never.
        String asyncProperty = PropertyReader.readProperty(propertyKey);
        try {
            asyncMode = parseAsyncMode(asyncProperty);
        } catch (IllegalArgumentException e) {
            asyncMode = null;
        }
        if (asyncMode == null) {
        	asyncMode = AMetricAggregator$MetricAsync.never;
        }
    }
    
    private static AMetricAggregator$MetricAsync parseAsyncMode(String property) throws IllegalArgumentException {
        AMetricAggregator$MetricAsync mode = null;
        // A null property gives null rather than an exception, leaving the caller to choose the
        // fallback.
        if (property!=null) mode = EnumUtil.valueOf(AMetricAggregator$MetricAsync.class, property);
        return mode;
    }
    
    /**
     * A null property leaves the current mode unchanged; a value parseAsyncMode rejects throws
     * IllegalArgumentException to the caller.
     */
    public static void setAsyncMode(String property) throws IllegalArgumentException {
        AMetricAggregator$MetricAsync mode = parseAsyncMode(property);
        if (mode!=null) {
            asyncMode = mode;
        }
    }
    
    
    public MetricAggregator()
    {
        active = false;
    }

    public abstract RawMetricValue getSnapshot();

    public abstract long getCount();

    public abstract void reset();

    protected abstract void doRecord(final long value);

    public abstract MetricAggregatorType getType();

    /**
     * In always mode with a listener set, the value is handed to the listener; otherwise it goes
     * straight to doRecord.
     */
    public void add(final long value)
    {
        if(asyncMode==AMetricAggregator$MetricAsync.always && observer!=null) {
            observer.record(value, this);
            if(depth==0)
            	return;
        }
        doRecord(value);
    }

    public void addValue(long value)
    {
        add(value);
    }

    /**
     * Records directly, bypassing the async mode and the listener.
     */
    public void record(long value)
    {
    	doRecord(value);
    }

    /**
     * During warm-up a fresh aggregator reports data on its first five calls even if nothing was
     * recorded; from the sixth call on, the active flag decides.
     */
    public boolean hasData()
    {
    	if (callCount<WARMUP_COUNT) {
    		callCount++;
    		return true;
    	}
    	return active;
    }

    public void activate() 
    {
    	active = true;
    }

    public void deactivate() 
    {
    	active = false;
    }

    public static void setObserver(MetricAggregationListener _observer) {
    	observer = _observer;
    }

    /**
     * In sometimes mode only values flagged as sampled go to the listener; in always mode every
     * value does, and without a listener all values are recorded directly.
     */
    public void record(long value, boolean sampled) {
        if ((asyncMode==AMetricAggregator$MetricAsync.always || (asyncMode==AMetricAggregator$MetricAsync.sometimes && sampled)) && observer!=null) {
            observer.record(value, this);
        	if(depth==0)
        		return;
        }
        doRecord(value);
    }

    /**
     * Subclasses that accept pre-aggregated groups override this, as the average aggregators do.
     */
    public void recordBatch(long sum, long count, long min, long max) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }
    
    public static int depth = 0;

    /**
     * Lets the listener push out any values it is still holding for aggregators.
     */
    public void flush() {
    	if(observer!=null && asyncMode!=AMetricAggregator$MetricAsync.never)
    		observer.flush();
    }
}
