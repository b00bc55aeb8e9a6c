/*
 * A condition to wait on and to wake all waiters of; await can be interrupted.
 */
package com.fenvetra.ee.util.spi;

public interface ConditionHandle {
    public void await() throws InterruptedException;

    public void signalAll();
}
