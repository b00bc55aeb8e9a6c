/*
 * Stores elements by index in an array created on the first set and enlarged when an index falls
 * past its end; set is synchronized, while get reads the volatile array reference without locking.
 */
package com.fenvetra.ee.util.collections;

public class GrowableArray<T> implements IndexedStore<T>
{
    private static final int INITIAL_CAPACITY = 128;
    private static final int GROWTH_SLACK = 64;

    private volatile T[] elements;

    public T get(int index)
    {
        // The array is null until the first set, so get and capacity need a prior set.
        return elements[index];
    }

    public synchronized void set(int index, T data)
    {
        if (elements == null)
        {
            allocate(data);
        }

        if (index >= elements.length)
        {
            grow(data, index);
        }

        elements[index] = data;
    }

    // The array's component type is Object, so elements of any subclass can be stored.
    private void allocate(T data)
    {
        elements = (T[]) new Object[INITIAL_CAPACITY];
    }

    private void grow(T data, int index)
    {
        // New length is index + 64: from length 128 and index 200, slack is 136 and the array
        // grows to 264.
        int slack = (index - elements.length) + GROWTH_SLACK;

        Object[] newElements = new Object[elements.length + slack];
        System.arraycopy(elements, 0, newElements, 0, elements.length);
        elements = (T[]) newElements;
    }

    public int capacity()
    {
        return elements.length;
    }
}
