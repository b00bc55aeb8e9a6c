/*
 * Snapshot filter combining burst and sustained counters with a response-time threshold. Callers
 * raise both counters for each attempt through incrementCounters and ask isWithinLimits, which
 * fails once either counter is above its limit. accepts keeps a snapshot when the response time
 * reaches the threshold and otherwise rolls back only the burst counter. The enabled flag, bucket
 * fields and timestamp are stored through plain accessors.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;

/**
 * Snapshot filter limited by burst and sustained counters.
 */
public class SnapshotThrottle implements SnapshotFilter {
	private boolean enabled;
	private int threshold;
	private int bucketCount;
	private int maxBuckets;
	private long lastTimestamp;
	private int burstLimit;
	private int sustainedLimit;
	private Counter burstCounter = new ConcurrentInteger();
	private Counter sustainedCounter = new ConcurrentInteger();
	private static final String[] STRINGS;

	static {
		STRINGS = new String[]{decodeString(""), decodeString("")};
	}

	/**
	 * threshold starts at 0, so until setThreshold is called accepts keeps every response time of
	 * 0 or more.
	 */
	public SnapshotThrottle(final int burstLimit, final int sustainedLimit) {
		this.burstLimit = burstLimit;
		this.sustainedLimit = sustainedLimit;
	}

	public boolean isWithinLimits() {
		// Strict greater-than: with burstLimit 5, five increments still pass and a sixth makes the
		// check fail.
		if (this.burstCounter.getValue() > this.burstLimit) {
			return false;
		}
		if (this.sustainedCounter.getValue() > this.sustainedLimit) {
			return false;
		}
		return true;
	}

	public void incrementCounters() {
		this.burstCounter.incrementAndGet();
		this.sustainedCounter.incrementAndGet();
	}

	public void rollbackBurst() {
		this.burstCounter.decrementAndGet();
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public int getThreshold() {
		return this.threshold;
	}

	public void setThreshold(final int threshold) {
		this.threshold = threshold;
	}

	public int getBucketCount() {
		return this.bucketCount;
	}

	public void setBucketCount(final int bucketCount) {
		this.bucketCount = bucketCount;
	}

	public int getMaxBuckets() {
		return this.maxBuckets;
	}

	public void setMaxBuckets(final int maxBuckets) {
		this.maxBuckets = maxBuckets;
	}

	public long getLastTimestamp() {
		return this.lastTimestamp;
	}

	public void setLastTimestamp(final long lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}

	@Override
	public boolean accepts(final int responseTimeMs, final boolean isError) {
		// Example with threshold 500: 500 ms is kept, while 499 ms is dropped and lowers the burst
		// counter by one. The sustained counter still holds that attempt, and isError is never
		// consulted.
		if (responseTimeMs >= this.threshold) {
			return true;
		}
		this.rollbackBurst();
		return false;
	}

	@Override
	public String toString() {
		// Shows both counters, each after a fixed text.
		return STRINGS[0] + this.burstCounter + STRINGS[1] + this.sustainedCounter + "";
	}

	// Decodes the XOR-masked string constants.
	private static String decodeString(String stringArg){
		String toRet;
		char[] chars=stringArg.toCharArray();
		int length=chars.length;
		for(int i=0;i<length;i++){
			int key;
			switch(i % 5){
				case 0: key=65; break;
				case 1: key=71; break;
				case 2: key=107; break;
				case 3: key=58; break;
				default: key=12; break;
			}
			chars[i]^= key;
		}
		toRet=(new String(chars)).intern();
		return toRet;
	}
}
