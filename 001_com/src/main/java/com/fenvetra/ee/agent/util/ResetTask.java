/*
 * Logs CollectionPool statistics, then zeroes its reuse and create counters, all under the pool
 * singleton's lock, so other code locking it sees both steps as one.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class ResetTask implements RunnableTask {
    final CollectionPool owner;

    ResetTask(CollectionPool owner) {
        this.owner = owner;
    }

    public void run() {
        synchronized (CollectionPool.getInstance()) {
            CollectionPool.logStatistics();
            CollectionPool.setReuseCount(0);
            CollectionPool.setCreateCount(0);
        }
    }
}
