/*
 * Contract for an int counter with get, set, add, subtract, increment, decrement, swap and
 * compare-and-set operations.
 */
package com.fenvetra.ee.util.spi;

public interface Counter {
    public int getValue();

    public void setValue(int value);

    public int incrementAndGet();

    public int decrementAndGet();

    public int addAndGet(int value);

    public int getAndIncrement();

    public int getAndDecrement();

    public int getAndAdd(int delta);

    public int getAndSet(int newValue);

    public boolean compareAndSet(int expect, int update);

    public int subtractAndGet(int i);
}
