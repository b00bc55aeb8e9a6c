/*
 * Per-thread Boolean that reads FALSE until set on each thread, and keeps a reference to its
 * owning ThreadFlag2.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class BooleanFlagThreadLocal extends ThreadLocal<Boolean> {
    final ThreadFlag2 owner;

    BooleanFlagThreadLocal(ThreadFlag2 threadFlag) {
        this.owner = threadFlag;
    }

    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }
}
