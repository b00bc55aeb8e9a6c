/*
 * Keeps values under keys wrapped with their creation time in a ConcurrentHashMap, and registers
 * an ExpiryTask with the given SliceProvider to drop entries older than the expiry period.
 */
package com.fenvetra.ee.util.collections;

import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringCache<K, V>
{
    Map<ExpiringKey, V> entries = null;
    /**
     * Maximum age in milliseconds, taken from expiryMillis; ExpiryTask removes keys whose age
     * exceeds it.
     */
    long timeoutMillis;

    public ExpiringCache(SliceProvider provider, long timeoutMillis, long expiryMillis)
    {
        entries = new ConcurrentHashMap<ExpiringKey, V>();
        schedule(provider, timeoutMillis, expiryMillis);
    }

    public ExpiringCache(SliceProvider provider, long timeoutMillis, long expiryMillis, int initialCapacity)
    {
        entries = new ConcurrentHashMap<ExpiringKey, V>(initialCapacity);
        schedule(provider, timeoutMillis, expiryMillis);
    }

    // The expiry period doubles as the repeat interval of the cleanup task.
    private void schedule(SliceProvider provider, long timeoutMillis, long expiryMillis)
    {
        this.timeoutMillis = expiryMillis;
        provider.getSlice(new ExpiryTask(this), timeoutMillis, expiryMillis, AgentTimeUnit.MILLISECONDS);
    }

    public V put(K key, V value)
    {
        // The new wrapper records the current time; lookups ignore that time because ExpiringKey
        // compares only the wrapped key.
        return entries.put(new ExpiringKey(this, key), value);
    }

    public V get(K key)
    {
        return entries.get(new ExpiringKey(this, key));
    }

    public int size()
    {
        return entries.size();
    }

    public V remove(K key)
    {
        return entries.remove(new ExpiringKey(this, key));
    }

    public V delete(K request)
    {
       // Same as remove; ExpiryTask calls this with the bare key.
       return remove(request);
    }
}
