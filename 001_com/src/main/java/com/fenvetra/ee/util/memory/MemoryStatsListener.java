package com.fenvetra.ee.util.memory;

/**
 * Told of each measurement of a tracked object: its size, the objects visited and the time taken.
 */
public interface MemoryStatsListener {
    public void onMeasured(String name, long bytes, int objectCount, long elapsedMillis);
}
