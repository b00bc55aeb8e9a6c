/*
 * Exposes one ReentrantLock through the LockHandle interface and hands out its conditions wrapped
 * in ConditionWrapper.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.locks.ReentrantLock;

import com.fenvetra.ee.util.spi.ConditionHandle;
import com.fenvetra.ee.util.spi.LockHandle;

public class LockWrapper implements LockHandle {
    private ReentrantLock lock = new ReentrantLock();
    public static boolean debugFlag = false;

    public void lock() {
        this.lock.lock();
    }

    /**
     * Must be called by the thread holding the lock, once for each lock call since the lock is
     * reentrant; otherwise ReentrantLock throws IllegalMonitorStateException.
     */
    public void unlock() {
        this.lock.unlock();
    }

    public ConditionHandle newCondition() {
        return new ConditionWrapper(this.lock.newCondition());
    }

    public String toString() {
        return this.lock.toString();
    }
}
