package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitCallCache;
import com.fenvetra.ee.agent.util.CollectionPool;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.Map;

/**
 * Helper class for collecting the snapshot exit call maps of a request snapshot collector
 */
public class SnapshotExitCallCollector
{

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, SnapshotExitCall>>[] collectSnapshotExitCalls(
            RequestSnapshotCollector requestSnapshotCollector)
    {
        ExitCallCache dataStore = requestSnapshotCollector.getDataStore();
        return new Map[] { dataStore.getCacheA(false), dataStore.getCacheB(), dataStore.getCacheC(false), dataStore.getCacheD() };
    }

    static Map<String, SnapshotExitCall> createSnapshotCache()
    {
        return CollectionPool.acquire(50);
    }
}
