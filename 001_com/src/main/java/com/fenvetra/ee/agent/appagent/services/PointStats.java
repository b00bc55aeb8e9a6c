package com.fenvetra.ee.agent.appagent.services;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * How many times an entry or exit point type was loaded, and the time the loads took in total.
 */
class PointStats {
    private final AtomicInteger count = new AtomicInteger();
    private final AtomicLong total = new AtomicLong();

    void record(long loadTimeNs) {
        count.incrementAndGet();
        total.addAndGet(loadTimeNs);
    }

    AtomicInteger getCount() {
        return count;
    }

    AtomicLong getTotal() {
        return total;
    }
}
