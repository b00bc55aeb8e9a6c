/*
 * Contract for a long value with reads, sets, adds, subtracts, increments, swaps and
 * compare-and-set.
 */
package com.fenvetra.ee.util.spi;

public interface Accumulator {
    public long getValue();

    public void setValue(long value);

    public long addAndGet(long value);

    public long getAndSet(long newValue);

    public long incrementAndGet();

    public long getAndIncrement();

    public long subtractAndGet(long value);

    public boolean compareAndSet(long expect, long update);
}
