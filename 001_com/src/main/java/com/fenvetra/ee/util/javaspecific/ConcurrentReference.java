/*
 * Holds one reference in an AtomicReference, so a value set by one thread is seen by others, and
 * getAndSet swaps atomically. The value is null when built without an argument.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicReference;

import com.fenvetra.ee.util.spi.ListHolder;

public class ConcurrentReference<V> implements ListHolder<V> {
    private final AtomicReference<V> value;

    public ConcurrentReference() {
        this.value = new AtomicReference<>();
    }

    public ConcurrentReference(V value) {
        this.value = new AtomicReference<>(value);
    }

    public V getValue() {
        return this.value.get();
    }

    public void setValue(V value) {
        this.value.set(value);
    }

    public V getAndSet(V newValue) {
        return this.value.getAndSet(newValue);
    }

    /**
     * Prints the held value's string form, or null when nothing is held.
     */
    public String toString() {
        return this.value.toString();
    }
}
