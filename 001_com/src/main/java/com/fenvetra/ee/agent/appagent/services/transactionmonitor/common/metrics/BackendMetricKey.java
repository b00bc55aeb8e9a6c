/*
 * Describes a backend metric named by a caller-supplied key, optionally followed by a space and
 * the counter name, on top of the exit point type and label attributes built by MetricDescriptor2.
 * Instances are recycled per thread. create refills an instance parked in the thread-local pool,
 * and start parks an already reported instance after clearing it. Equality and hashing extend the
 * superclass's with the key, so descriptors that differ only in key are distinct map keys.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.List;

public final class BackendMetricKey extends MetricDescriptor2 {

    /**
     * Base text of the metric name. It is null after resetFields, and equals and hashCode treat
     * null as a value.
     */
    private String key = null;
	/**
	 * When true, createMetric and getSubMetrics append a space and the counter name to key.
	 */
	private boolean withCounterSuffix;

	/**
	 * Text pieces picked by index. Index 2 prefixes the label segment in getSubMetrics, 3 starts
	 * the trace line, and 0 and 1 frame the toString output.
	 */
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")) };
	
    /**
     * Passes null tags to the superclass and leaves detail unset.
     */
    public BackendMetricKey(long windowId, 
            BTPerformanceCounterType counterType, 
            TransactionExitPointType exitPointType, String label, String key, boolean withCounterSuffix) {
        super(windowId, null, counterType, exitPointType, label);
        this.key = key;
        this.withCounterSuffix = withCounterSuffix;
    }

    /**
     * Same as the constructor above, but also hands the detail to the superclass.
     */
    public BackendMetricKey(long windowId, 
            BTPerformanceCounterType counterType, 
            TransactionExitPointType exitPointType, String label, String key, boolean withCounterSuffix, String detail) {
        super(windowId, null, counterType, exitPointType, label, detail);
        this.key = key;
        this.withCounterSuffix = withCounterSuffix;
    }

    private static final Logger log = Logger.getLogger(decode(toChars("")));
  
    /**
     * Attributes come from buildAttributes. The name is key, plus a space and the counter name
     * when withCounterSuffix is set: key "db" with the suffix gives "db " followed by the counter
     * name. The counter type is passed to MetricFactory along with that name.
     */
    @Override
    public final MetricDefinition createMetric() {
        MetricAttributes attr = buildAttributes();
        StringBuilder keyBuilder = new StringBuilder( key );
        if (withCounterSuffix)
        {
        	keyBuilder.append(" ");
        	keyBuilder.append(MetricBuilder.getCounterName(counterType));
        }
        CounterEvent event =
                new CounterEvent(attr, keyBuilder.toString());    

        if (log.isTraceEnabled())
            log.trace(strings[3] + event + "");

        MetricDefinition metric = MetricFactory.createBTMetric(event.getMetricName(), counterType);
        return metric;
    }

	/**
	 * Returns one sub-metric. Its name is the SUB_METRIC attribute name (one label segment) joined
	 * directly to the same key-and-suffix text that createMetric builds, so it is named by key
	 * rather than by the counter name alone as in the superclass.
	 */
	@Override
	public MetricDefinition[] getSubMetrics() {

    	MetricAttributes attr = new MetricAttributes(MetricKind.SUB_METRIC);
    	
    	StringBuilder keyBuilder = new StringBuilder( key );
        if (withCounterSuffix)
        {
        	keyBuilder.append(" ");
        	keyBuilder.append(MetricBuilder.getCounterName(counterType));
        }
    	
    	attr.addSegment(strings[2] + this.label);
    	return new MetricDefinition[] {MetricFactory.createBTMetric(attr.toName() + keyBuilder.toString(), counterType)}; 
    }
    

	/**
	 * Starts from 37 * 17 + super.hashCode() and mixes in the key hash only when key is set. With
	 * a superclass hash of 5, a null key gives 634, and key "a" (hash 97) gives 37 * 634 + 97 =
	 * 23555.
	 */
	@Override
	public int hashCode() {
		final int prime = 37;
		int result = prime * 17 + super.hashCode();
		if(key != null)
		    result = prime * result + key.hashCode();
		return result;
	}

	/**
	 * Superclass equality must hold first, then keys are compared with null equal to null.
	 * withCounterSuffix is not compared, so keys differing only in that flag are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BackendMetricKey))
			return false;
		BackendMetricKey other = (BackendMetricKey) obj;
		if (super.equals(other)) {
		    if(!StringUtils.equalsNullSafe(key, other.key))
		        return false;
			return true;
		} else
			return false;
	}

	/**
	 * Appends window id and label after the superclass text; the key is not shown.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(strings[1]);
		sb.append(this.windowId);
		sb.append(strings[0]);
		sb.append(this.getLabel());
		sb.append("");
		return sb.toString();
	}

    /**
     * Returns this thread's parked instance refilled with the arguments when one exists, otherwise
     * a new one. The caller owns the result until it calls start, which may park it for the next
     * create on the same thread.
     */
    public static BackendMetricKey create(long windowId, List<String> tags,
            BTPerformanceCounterType counterType,
            TransactionExitPointType exitPointType, String label, String key, boolean withCounterSuffix, String detail) {

		BackendMetricKey descriptor = pool.get();
		if(descriptor == null)
        descriptor = new BackendMetricKey(windowId, counterType, 
                exitPointType, label, key, withCounterSuffix, detail);
		else
	        return reuse(descriptor, windowId, tags, counterType, exitPointType, label, key, withCounterSuffix, detail);
		
        return descriptor;
    }

	/**
	 * The pool slot is cleared first so the same instance cannot be handed out twice on this
	 * thread. Every per-use field is then overwritten.
	 */
	private static BackendMetricKey reuse(BackendMetricKey descriptor,
			long windowId, List<String> tags,
			BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String label, String key,
			boolean withCounterSuffix, String detail) {
		pool.set(null);
		
		descriptor.windowId = windowId;
		descriptor.tags = tags;
		descriptor.counterType = counterType;
		descriptor.exitPointType = exitPointType;
		descriptor.label = label;
		descriptor.key = key;
		descriptor.withCounterSuffix = withCounterSuffix;
		descriptor.detail = detail;
		
		return descriptor;
	}
	
	/**
	 * Per-thread slot holding at most one reusable instance, kept apart from MetricDescriptor2's
	 * pool.
	 */
	static final ThreadLocalCleaner<BackendMetricKey>
		pool = 
		new ThreadLocalCleaner<BackendMetricKey>();
	/**
	 * Parks this instance only if it was reported and the slot is empty. An unreported descriptor
	 * is never recycled, and a second reported one is simply dropped. Afterwards create may
	 * reissue the instance, so the previous holder must not use it.
	 */
	@Override
	public void start() {
		if(this.reported
				&& pool.get() == null) {
			this.resetFields();
			pool.set(this);
		}
	}

	/**
	 * Clears the key and suffix flag in addition to the superclass fields, so a parked instance
	 * keeps no earlier key.
	 */
	@Override
	protected void resetFields() {
		super.resetFields();
		
		this.key = null;
		this.withCounterSuffix = false;
	}

	// Restores the obfuscated string constants.
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3e;
		}
		return chars;
	}

	/**
	 * XORs each character with one of five keys chosen by position modulo 5, then interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
