/*
 * Long accumulator over an AtomicLong; every method is a single atomic call, so updates from
 * several threads are not lost. The no-argument constructor starts at 0.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicLong;

import com.fenvetra.ee.util.spi.Accumulator;

public class ConcurrentLong implements Accumulator {
    private final AtomicLong value;

    public ConcurrentLong() {
        this.value = new AtomicLong();
    }

    public ConcurrentLong(long value) {
        this.value = new AtomicLong(value);
    }

    public long getValue() {
        return this.value.get();
    }

    public void setValue(long value) {
        this.value.set(value);
    }

    public long addAndGet(long value) {
        return this.value.addAndGet(value);
    }

    public long getAndSet(long newValue) {
        return this.value.getAndSet(newValue);
    }

    public long incrementAndGet() {
        return this.value.incrementAndGet();
    }

    public long getAndIncrement() {
        return this.value.getAndIncrement();
    }

    /**
     * Adds the negated argument, so from 100, subtractAndGet(30) gives 70; results wrap on
     * overflow as in AtomicLong arithmetic.
     */
    public long subtractAndGet(long value) {
        return this.value.addAndGet(-value);
    }

    /**
     * Replaces the value only when it still equals expect, and returns whether it did. A
     * read-modify-write built from getValue and this call must retry when it returns false.
     */
    public boolean compareAndSet(long expect, long update) {
        return this.value.compareAndSet(expect, update);
    }

    public String toString() {
        return this.value.toString();
    }
}
