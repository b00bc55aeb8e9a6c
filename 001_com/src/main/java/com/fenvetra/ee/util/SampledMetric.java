package com.fenvetra.ee.util;

/**
 * A named series of timed samples of one value, keeping the latest ones. Its average is the mean change between
 * consecutive samples per sample: above zero while the value keeps growing.
 */
public class SampledMetric {
    private final String name;
    private final long[] times;
    private final long[] values;
    private int count;
    private int next;

    public SampledMetric(String name, int capacity) {
        this.name = name;
        this.times = new long[capacity];
        this.values = new long[capacity];
    }

    public String getName() {
        return name;
    }

    public synchronized void addSample(long time, long value) {
        times[next] = time;
        values[next] = value;
        next = (next + 1) % values.length;
        if (count < values.length) {
            count++;
        }
    }

    public synchronized long getAverage() {
        if (count < 2) {
            return 0L;
        }
        int oldest = (next - count + values.length) % values.length;
        int latest = (next - 1 + values.length) % values.length;
        return (values[latest] - values[oldest]) / (count - 1);
    }
}
