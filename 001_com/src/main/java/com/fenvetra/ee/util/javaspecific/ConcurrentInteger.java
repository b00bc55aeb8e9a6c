/*
 * Integer counter over an AtomicInteger; each operation is one atomic call, so concurrent
 * increments and adds are not lost. ZERO is one shared instance created at 0.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicInteger;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.spi.Counter;

public class ConcurrentInteger implements Counter {
    /**
     * Shared by all callers; because the class has mutators, it stays 0 only while no caller
     * changes it through setValue or the add methods.
     */
    public static final ConcurrentInteger ZERO = new ConcurrentInteger(0);

    private final AtomicInteger counter;

    public static boolean flagged = false;

    public ConcurrentInteger() {
        this(0);
    }

    public ConcurrentInteger(int value) {
        this.counter = new AtomicInteger(value);
    }

    public int getValue() {
        return this.counter.get();
    }

    public void setValue(int value) {
        this.counter.set(value);
    }

    public int incrementAndGet() {
        return this.counter.incrementAndGet();
    }

    public int decrementAndGet() {
        return this.counter.decrementAndGet();
    }

    public int addAndGet(int value) {
        return this.counter.addAndGet(value);
    }

    public int getAndIncrement() {
        return this.counter.getAndIncrement();
    }

    public int getAndDecrement() {
        return this.counter.getAndDecrement();
    }

    /**
     * Returns the value from before the add, unlike addAndGet, which returns the value after it.
     * From 5, getAndAdd(3) returns 5 and addAndGet(3) returns 8; both leave 8.
     */
    public int getAndAdd(int delta) {
        return this.counter.getAndAdd(delta);
    }

    public int getAndSet(int newValue) {
        return this.counter.getAndSet(newValue);
    }

    public String toString() {
        return this.counter.toString();
    }

    public boolean compareAndSet(int expect, int update) {
        return this.counter.compareAndSet(expect, update);
    }

    /**
     * Subtracts by adding the negated argument, so from 10, subtractAndGet(3) yields 7. Negating
     * Integer.MIN_VALUE gives Integer.MIN_VALUE again, and sums wrap as in AtomicInteger
     * arithmetic.
     */
    public int subtractAndGet(int i) {
        boolean bool = flagged;
        int i2 = this.counter.addAndGet(-i);
        if (BciEngineState.flag)
            flagged = !bool;
        return i2;
    }
}
