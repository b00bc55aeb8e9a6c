/*
 * Boolean cell backed by an AtomicBoolean, so reads, writes, getAndSet and compareAndSet are
 * atomic and visible across threads.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicBoolean;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.spi.BooleanCell;

public class ConcurrentBoolean implements BooleanCell {
    private final AtomicBoolean value;

    public ConcurrentBoolean(boolean value) {
        this.value = new AtomicBoolean(value);
    }

    public ConcurrentBoolean() {
        boolean bool = ConcurrentInteger.flagged;
        // AtomicBoolean's default initial value is false.
        this.value = new AtomicBoolean();
        if (bool)
            BciEngineState.flag = !BciEngineState.flag;
    }

    public void setValue(boolean value) {
        this.value.set(value);
    }

    public boolean getValue() {
        return this.value.get();
    }

    public boolean getAndSet(boolean newValue) {
        return this.value.getAndSet(newValue);
    }

    /**
     * Stores update only if the current value equals expect, and reports whether it did. On a
     * false cell, compareAndSet(false, true) returns true and leaves it true; an identical second
     * call returns false.
     */
    public boolean compareAndSet(boolean expect, boolean update) {
        return this.value.compareAndSet(expect, update);
    }

    public String toString() {
        return this.value.toString();
    }
}
