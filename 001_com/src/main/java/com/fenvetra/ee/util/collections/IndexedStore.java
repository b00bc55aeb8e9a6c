package com.fenvetra.ee.util.collections;

/**
 * Elements stored and read by index.
 */
public interface IndexedStore<T>
{
    T get(int index);

    void set(int index, T data);

    int capacity();
}
