/*
 * A per-thread Boolean that is false in each thread until set, holding a reference to its
 * ThreadFlag owner.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ReentrancyFlag extends ThreadLocal<Boolean> {
    ReentrancyFlag(ThreadFlag owner) {
        this.owner = owner;
    }

    final ThreadFlag owner;

    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }
}
