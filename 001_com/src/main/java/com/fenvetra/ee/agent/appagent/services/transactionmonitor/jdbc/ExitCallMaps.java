/*
 * Acquires and releases the nested exit-call maps through CollectionPool. clearMap casts both the
 * outer map and its values to ChainedHashMap, so any map passed in must be of that type, or a
 * ClassCastException is thrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.CollectionPool;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.ChainedHashMap;

import java.util.Iterator;
import java.util.Map;

public class ExitCallMaps
{
    /**
     * Releases the inner maps to CollectionPool first and then the outer map itself. Callers must
     * drop their references afterwards, as ExitCallCache.clearAll does.
     */
    static void clearMap(Map<String, Map<String, SnapshotExitCall>> outer)
    {
        int i = JdbcExitPointInterceptor.traceFlag;
        Iterator<Map<String, SnapshotExitCall>> iterator = outer.values().iterator();
        while (iterator.hasNext())
        {
            Map<String, SnapshotExitCall> map = iterator.next();
            CollectionPool.release((ChainedHashMap)map);
            if (i != 0) {
                break;
            }
        }
        CollectionPool.release((ChainedHashMap)outer);
    }

    static Map<String, Map<String, SnapshotExitCall>> newMap()
    {
        // Asks the pool for a map sized for four entries.
        return CollectionPool.acquire(4);
    }
}
