/*
 * Provides a Map whose writers copy the current HashMap, change the copy and then publish it, so
 * readers take no lock and each read sees one complete map. put, remove, putAll and clear hold the
 * instance lock and replace the volatile field instead of changing the map it points to. Two reads
 * in a row may therefore see different maps.
 */
package com.fenvetra.ee.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CopyOnWriteMap<K, V> implements Map<K, V>, Cloneable
{
    /**
     * Only replaced, never changed after it is published, so a reader without a lock always holds
     * a whole map.
     */
    private volatile Map<K, V> map;

    public CopyOnWriteMap()
    {
        map = new HashMap<K, V>();
    }

    public CopyOnWriteMap(final int capacity)
    {
        map = new HashMap<K, V>(capacity);
    }

    public CopyOnWriteMap(Map<K, V> copy)
    {
        map = new HashMap<K, V>(copy);
    }

    public V put(K key, V value)
    {
        synchronized (this)
        {
            // Each write costs a full copy: with 1000 entries, one put copies all 1000 before
            // adding.
            Map<K, V> newMap = new HashMap<K, V>(this.map);
            V val = newMap.put(key, value);
            map = newMap;
            return val;
        }
    }

    public V remove(Object key)
    {
        synchronized (this)
        {
            Map<K, V> newMap = new HashMap<K, V>(this.map);
            V val = newMap.remove(key);
            map = newMap;
            return val;
        }
    }

    public void putAll(Map<? extends K, ? extends V> newValues)
    {
        synchronized (this)
        {
            Map<K, V> newMap = new HashMap<K, V>(this.map);
            newMap.putAll(newValues);
            map = newMap;
        }
    }

    public void clear()
    {
        synchronized (this)
        {
            map = new HashMap<K, V>();
        }
    }

    public int size()
    {
        return map.size();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        return map.containsValue(value);
    }

    public V get(Object key)
    {
        return map.get(key);
    }

    public Set<K> keySet()
    {
        // The view wraps the map current at this call, so later writes do not show in it, and it
        // rejects changes.
        return Collections.unmodifiableMap(map).keySet();
    }

    public Collection<V> values()
    {
        return Collections.unmodifiableMap(map).values();
    }

    public Set<Map.Entry<K, V>> entrySet()
    {
        return Collections.unmodifiableMap(map).entrySet();
    }

    @Override
    public Object clone()
    {
        try
        {
            // Shallow: the clone starts out sharing the same map, but writes replace the field, so
            // later changes to either object stay separate.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }
}
