/*
 * Gives each thread its own one-element Class array, created on its first get(), so the slot is
 * reused and never shared between threads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Utility class for ThreadLocal Class<?>[]
 *
 */
class ClassArrayThreadLocal extends ThreadLocal<Class<?>[]> {

    @Override
    protected Class<?>[] initialValue() {
        return new Class[1] ;
    }
}
