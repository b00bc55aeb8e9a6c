package com.fenvetra.ee.agent.appagent.services;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts occurrences of a key and tracks them per thread name.
 *
 */
class RankedCounter implements Comparable<RankedCounter> {
    public AtomicInteger count;

    private String key;
    private Map<String, Integer> countsByName;
    final MemoryTrackingInterceptor outer;

    public RankedCounter(MemoryTrackingInterceptor owner, String key) {
        outer = owner;
        count = new AtomicInteger(0);
        countsByName = null;
        this.key = key;
    }

    /**
     * Compares based on number of occurrences in decreasing order.
     *
     * @param other the other count
     */
    public int compareTo(RankedCounter other) {
        return other.count.get() - count.get();
    }

    /**
     * Increments the count kept for the given thread name.
     *
     * @param threadName the name of the current thread
     */
    public void increment(String threadName) {
        if (countsByName == null) countsByName = new HashMap<>();

        Integer ref = countsByName.get(threadName);
        if (ref == null) {
            countsByName.put(threadName, 1);
            if (!ServiceConfigLoader.recoverable) return;
        }

        countsByName.put(threadName, ref == null ? 1 : ref.intValue() + 1);

    }

    static String getKey(RankedCounter rankedCounter) {
        return rankedCounter.key;
    }

    static Map getCountsByName(RankedCounter rankedCounter) {
        return rankedCounter.countsByName;
    }
}
