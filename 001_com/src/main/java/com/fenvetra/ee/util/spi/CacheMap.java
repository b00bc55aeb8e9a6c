/*
 * Declares a generic key-value cache contract whose operations mirror those of a Map, except that
 * put returns Object rather than V and putAll takes a typed Map.
 */
package com.fenvetra.ee.util.spi;

import java.util.Collection;
import java.util.Map;

public interface CacheMap<K, V> {
    public int size();

    public boolean isEmpty();

    public boolean containsKey(Object key);

    public boolean containsValue(Object value);

    public V get(K key);

    public Object put(K key, V value);

    public V remove(Object key);

    public void putAll(Map<K, V> other);

    public void clear();

    public Collection<K> keySet();

    public Collection<V> values();
}
