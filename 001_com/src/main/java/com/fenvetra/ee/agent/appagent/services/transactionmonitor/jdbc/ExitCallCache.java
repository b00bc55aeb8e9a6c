/*
 * Keeps four caches of snapshot exit calls, each a map of maps keyed by String, for one holder. A
 * and C are built lazily when a getter is asked to create them, while B and D are only ever set
 * from outside. When enabled, A and C are taken from the pool through ExitCallMaps. clearAll hands
 * each non-null map back through ExitCallMaps.clearMap and then drops all four references. When
 * disabled, A and C are plain four-slot hash maps and clearAll does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Map;

public class ExitCallCache
{
    /**
     * These fields are package-visible, so code in the same package can read or replace them
     * without going through the lazy creation in getCacheA and getCacheC.
     */
    Map<String, Map<String, SnapshotExitCall>> cacheA;
    Map<String, Map<String, SnapshotExitCall>> cacheB;
    Map<String, Map<String, SnapshotExitCall>> cacheC;
    Map<String, Map<String, SnapshotExitCall>> cacheD;

    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * This is false for the .NET app agent, but the only constructor overwrites it, so the
     * argument passed in is what counts.
     */
    boolean enabled = !AgentManager.getInstance().isDotNetAppAgent();

    public ExitCallCache(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * With create false this returns whatever is stored, which may be null. With create true the
     * map is built once and reused until clearAll or setCacheA replaces it.
     */
    public Map<String, Map<String, SnapshotExitCall>> getCacheA(boolean create)
    {
        if ((create) && (null == this.cacheA)) {
            if (this.enabled) {
                this.cacheA = ExitCallMaps.newMap();
                if (JdbcExitPointInterceptor.traceFlag != 0) {
                    this.cacheA = CollectionUtils2.newHashMapWithCapacity(4);
                }
            } else {
                // A disabled cache gets an ordinary map, and clearAll leaves it alone because it
                // acts only when enabled.
                this.cacheA = CollectionUtils2.newHashMapWithCapacity(4);
            }
        }
        return this.cacheA;
    }

    public void setCacheA(Map<String, Map<String, SnapshotExitCall>> cache)
    {
        this.cacheA = cache;
    }

    public Map<String, Map<String, SnapshotExitCall>> getCacheB()
    {
        return this.cacheB;
    }

    public void setCacheB(Map<String, Map<String, SnapshotExitCall>> cache)
    {
        this.cacheB = cache;
    }

    public Map<String, Map<String, SnapshotExitCall>> getCacheC(boolean create)
    {
        if ((create) && (this.cacheC == null)) {
            if (this.enabled) {
                this.cacheC = ExitCallMaps.newMap();
                if (JdbcExitPointInterceptor.traceFlag != 0) {
                    this.cacheC = CollectionUtils2.newHashMapWithCapacity(4);
                }
            } else {
                this.cacheC = CollectionUtils2.newHashMapWithCapacity(4);
            }
        }
        return this.cacheC;
    }

    public void setCacheC(Map<String, Map<String, SnapshotExitCall>> cache) {
        this.cacheC = cache;
    }

    public Map<String, Map<String, SnapshotExitCall>> getCacheD() {
        return this.cacheD;
    }

    public void setCacheD(Map<String, Map<String, SnapshotExitCall>> cache) {
        this.cacheD = cache;
    }

    public void clearAll() {
        if (this.enabled) {
            clearMap(this.cacheA);
            clearMap(this.cacheC);
            clearMap(this.cacheB);
            clearMap(this.cacheD);
            // The references are nulled after release so that the next getCacheA or getCacheC with
            // create true acquires a fresh map rather than one already returned to the pool.
            this.cacheA = (this.cacheC = this.cacheB = this.cacheD = null);
        }
    }

    private void clearMap(Map<String, Map<String, SnapshotExitCall>> map) {
        if (map != null)
            ExitCallMaps.clearMap(map);
    }
}
