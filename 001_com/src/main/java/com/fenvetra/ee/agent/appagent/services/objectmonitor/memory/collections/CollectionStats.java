package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.util.Date;

/**
 * CollectionStats carries point-in-time statistics for a collection type. Fields
 * include type, count, timestamp, current/peak sizes, and size in bytes.
 */
public class CollectionStats {
	private CollectionType type;
	private int count;
	private long currentSize;
	private String label;
	private long timestamp;
	private long peakSize;

	private long sizeBytes;

	/**
	 * Constructs a new CollectionStats with the given timestamp and type.
	 *
	 * @param timestamp the time of capture in milliseconds
	 * @param type the collection type
	 */
	public CollectionStats(long timestamp, CollectionType type) {
		this.timestamp = timestamp;
		this.type = type;
	}

	/**
	 * Constructs a new CollectionStats with the given timestamp, type, and label.
	 *
	 * @param timestamp the time of capture in milliseconds
	 * @param type the collection type
	 * @param label optional label for identification
	 */
	public CollectionStats(long timestamp, CollectionType type, String label) {
		this.timestamp = timestamp;
		this.type = type;
		this.label = label;
	}

	public CollectionType getType() {
		return this.type;
	}

	public void setType(CollectionType type) {
		this.type = type;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void incrementCount() {
		this.count += 1;
	}

	/**
	 * Resets the count to zero.
	 */
	public void resetCount() {
		this.count = 0;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getCurrentSize() {
		return this.currentSize;
	}

	public long getSizeBytes() {
		return this.sizeBytes;
	}

	public void setSizeBytes(long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	/**
	 * Sets the current size and raises the peak size if exceeded.
	 */
	public void setCurrentSize(long size) {
		this.currentSize = size;
		if (size > this.peakSize) {
			this.peakSize = size;
		}
	}

	public long getPeakSize() {
		return this.peakSize;
	}

	public void setPeakSize(long peakSize) {
		this.peakSize = peakSize;
	}

	public String getLabel() {
		return this.label;
	}

	private static final String prefix = decodeText("".toCharArray());

	@Override
	public String toString() {
		return prefix + new Date(System.currentTimeMillis());
	}

	/**
	 * XOR-decode a character array and return as a string.
	 */
	private static String decodeText(char[] data) {
		int length = data.length;
		for (int i = 0; length > i; i++) {
			char ch = data[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 80;
				break;
			case 4:
			default:
				key = 43;
				break;
			}
			data[i] = ((char) (ch ^ key));
		}
		return new String(data).intern();
	}
}
