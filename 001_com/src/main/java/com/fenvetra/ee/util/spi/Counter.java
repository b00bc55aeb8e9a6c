package com.fenvetra.ee.util.spi;

public interface Counter {
    int getValue();

    void setValue(int value);

    int incrementAndGet();

    int decrementAndGet();

    int addAndGet(int value);

    int getAndIncrement();

    int getAndDecrement();

    int getAndAdd(int delta);

    int getAndSet(int newValue);

    boolean compareAndSet(int expect, int update);

    int subtractAndGet(int i);
}
