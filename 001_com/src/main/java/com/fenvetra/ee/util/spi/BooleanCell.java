/*
 * Contract for one boolean value with get, set, getAndSet and compare-and-set.
 */
package com.fenvetra.ee.util.spi;

public interface BooleanCell {
    public void setValue(boolean value);

    public boolean getValue();

    public boolean getAndSet(boolean newValue);

    public boolean compareAndSet(boolean expect, boolean update);
}
