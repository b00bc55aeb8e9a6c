/*
 * A lock to take and release, and the source of its conditions.
 */
package com.fenvetra.ee.util.spi;

public interface LockHandle {
    public void lock();

    public void unlock();

    public ConditionHandle newCondition();
}
