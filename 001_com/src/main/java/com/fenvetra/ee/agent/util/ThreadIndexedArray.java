package com.fenvetra.ee.agent.util;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * A mapping array whose indices are unique thread IDs, and clients can associate
 * objects with one thread's ID.
 *
 * <p>Clients can associate new objects per thread only as long as there can not be
 * two threads alive at once that have the same ID, otherwise they will be sharing
 * mapping entries.
 */
public class ThreadIndexedArray<T>
{
    private final T[] values;

    /**
     * Create a linked array, indexed with [0, size-1]
     */
    public ThreadIndexedArray(Class<T> aClass, int size)
    {
        this.values = (T[])Array.newInstance(aClass, size);
        ArrayScrubber.getInstance().track(values);
    }

    /**
     * Returns the object associated with the given thread's ID, or null if there was none
     */
    public T getForThread(Thread t)
    {
        return values[(int)t.getId()];
    }

    /**
     * Associate this object with the given thread's ID
     */
    public void setForThread(Thread t, T value)
    {
        values[(int)t.getId()] = value;
    }

    /**
     * Clear all values
     */
    public void clear()
    {
        Arrays.fill(values, null);
    }
}
