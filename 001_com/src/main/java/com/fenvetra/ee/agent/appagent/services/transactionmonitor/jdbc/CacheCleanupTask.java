/*
 * Periodic task that purges stale entries from a StatementCache's SQL, bind and stats maps, each
 * of which it treats as a BoundedCache.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.lang.ref.WeakReference;

class CacheCleanupTask
        implements RunnableTask {
    /**
     * Held weakly so the scheduled task does not keep the cache reachable; once the cache is
     * collected, run does nothing.
     */
    private final WeakReference<StatementCache> cacheRef;

    public CacheCleanupTask(StatementCache cache) {
        this.cacheRef = new WeakReference<>(cache);
    }

    @Override
    public void run() {
        StatementCache statementCache = this.cacheRef.get();
        if (statementCache != null) {
            ((BoundedCache) StatementCache.getSqlMap(statementCache)).purgeStaleEntries();
            ((BoundedCache) StatementCache.getBindsMap(statementCache)).purgeStaleEntries();
            ((BoundedCache) StatementCache.getStatsMap(statementCache)).purgeStaleEntries();
        }
    }
}
