/*
 * Holds one value of type V, with get, set and getAndSet.
 */
package com.fenvetra.ee.util.spi;

public interface ListHolder<V> {
    public V getValue();

    public void setValue(V value);

    public V getAndSet(V newValue);
}
