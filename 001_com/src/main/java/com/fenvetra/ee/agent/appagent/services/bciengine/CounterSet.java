/*
 * Groups one AtomicInteger and three AtomicLong counters, each starting at zero, so several
 * threads can update them without locking.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class CounterSet {
    AtomicInteger intCounter;
    AtomicLong firstLongCounter;
    AtomicLong secondLongCounter;
    AtomicLong thirdLongCounter;

    private CounterSet() {
        this.intCounter = new AtomicInteger();
        this.firstLongCounter = new AtomicLong();
        this.secondLongCounter = new AtomicLong();
        this.thirdLongCounter = new AtomicLong();
    }

    /**
     * The PerformanceMetrics argument is not stored; this package-visible constructor just runs
     * the private one.
     */
    CounterSet(PerformanceMetrics access) {
        this();
    }
}
