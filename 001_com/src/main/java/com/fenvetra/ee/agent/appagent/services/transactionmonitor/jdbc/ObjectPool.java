/*
 * Recycles ExitCallRecord objects: acquire takes the last pooled record or makes a new one, and
 * release resets a record and keeps it until the pool holds maxSize (10, shared by every pool),
 * after which released records are dropped.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;

public class ObjectPool {
    private ArrayList<ExitCallRecord> pool;
    public static int maxSize;

    public ObjectPool() {
        this.pool = new ArrayList<ExitCallRecord>(4);
    }

    public ExitCallRecord acquire() {
        if (this.pool.size() <= 0) {
            return new ExitCallRecord();
        }
        return CollectionUtils2.removeAt(this.pool, this.pool.size() - 1);
    }

    public void release(final ExitCallRecord exitCallRecord) {
        if (this.pool.size() >= ObjectPool.maxSize) {
            return;
        }
        exitCallRecord.reset();
        this.pool.add(exitCallRecord);
    }

    static {
        ObjectPool.maxSize = 10;
    }
}
