/*
 * Gives each thread its own one-element Object array, created on its first get(), so the slot is
 * reused and never shared between threads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Utility class for ThreadLocal Object[]
 *
 */
class ObjectArrayThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[1] ;
    }
}
