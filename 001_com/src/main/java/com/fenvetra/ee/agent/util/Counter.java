/*
 * Hands out int values from one ConcurrentInteger that starts at 0 or at a given value.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;

public class Counter {

    private ConcurrentInteger counter;

    public Counter() {
        this.counter = new ConcurrentInteger(0);
    }

    public Counter(int start) {
        this.counter = new ConcurrentInteger(start);
    }

    /**
     * Each read goes through incrementAndGet, so it advances the counter rather than only reading
     * it.
     */
    public int get() {
        return counter.incrementAndGet();
    }

}
