/*
 * Exposes a plain HashMap through the CacheMap interface, forwarding each call straight to it. No
 * locking is added, so threads sharing one instance must synchronize themselves, and keySet and
 * values return the HashMap's live views, so removals through them change the map.
 */
package com.fenvetra.ee.util.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import com.fenvetra.ee.util.spi.CacheMap;

public class HashMapAdapter<K, V> implements CacheMap<K, V>
{
    private Map<K, V> map;

    public HashMapAdapter(int initialCapacity, float loadFactor)
    {
        // Arguments go straight to HashMap, which throws IllegalArgumentException for a negative
        // capacity or a non-positive or NaN load factor.
        map = new HashMap<K, V>(initialCapacity, loadFactor);
    }

    public HashMapAdapter(int initialCapacity)
    {
        map = new HashMap<K, V>(initialCapacity);
    }

    public HashMapAdapter()
    {
        map = new HashMap<K, V>();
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

    public Object put(K key, V value)
    {
        return map.put(key, value);
    }

    public V remove(Object key)
    {
        return map.remove(key);
    }

    public void putAll(Map<K, V> m)
    {
        map.putAll(m);
    }

    public void clear()
    {
        map.clear();
    }

    public Collection<K> keySet()
    {
        return map.keySet();
    }

    public Collection<V> values()
    {
        return map.values();
    }
}
