package com.fenvetra.ee.util.spi;

public interface Accumulator {
    long getValue();

    void setValue(long value);

    long addAndGet(long value);

    long getAndSet(long newValue);

    long incrementAndGet();

    long getAndIncrement();

    long subtractAndGet(long value);

    boolean compareAndSet(long expect, long update);
}
