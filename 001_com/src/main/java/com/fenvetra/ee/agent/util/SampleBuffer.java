package com.fenvetra.ee.agent.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Long values in the order they were added, in an array that grows as needed.
 */
public class SampleBuffer {
    private long[] values;
    private int size;

    public SampleBuffer() {
        this(16);
    }

    public SampleBuffer(int initialCapacity) {
        values = new long[Math.max(1, initialCapacity)];
    }

    public synchronized void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public synchronized long[] values() {
        return Arrays.copyOf(values, size);
    }

    public long[] snapshot() {
        return values();
    }

    /**
     * The distinct values, in the order they were first added.
     */
    public synchronized Set<Long> getIds() {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (int i = 0; i < size; i++) {
            ids.add(values[i]);
        }
        return ids;
    }

    public synchronized int size() {
        return size;
    }

    public synchronized void clear() {
        size = 0;
    }
}
