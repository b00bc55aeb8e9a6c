/*
 * Gives each thread its own one-element Object array, created on that thread's first get.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ObjectArrayThreadLocal2 extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[1];
    }

}
