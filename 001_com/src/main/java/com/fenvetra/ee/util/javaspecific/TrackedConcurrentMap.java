/*
 * A ConcurrentHashMap that adds itself to a shared static registry on construction and caches its
 * entry count. The put, putIfAbsent, remove and clear overrides mark the count stale in a finally
 * block, so even a call that throws forces a recount. trackedSize counts the entries again only
 * while that mark is set. The extra iterator and collection accessors return the map's ordinary
 * views.
 */
package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class TrackedConcurrentMap<K, V> extends ConcurrentHashMap<K, V> {

  /**
   * Starts true so the first trackedSize call counts the entries instead of returning the zero
   * default of cachedSize.
   */
  private volatile boolean dirty = true;
  private int cachedSize;
  private static final Object marker = new Object();
  /**
   * Shared by every instance and built with weak reference types; each map is stored with the same
   * marker value, so the registry serves as a set of maps.
   */
  private static final BoundedCache<TrackedConcurrentMap, Object> registry =
          new BoundedCache<TrackedConcurrentMap, Object>(ConcurrentReferenceHashMap.ReferenceType.WEAK, ConcurrentReferenceHashMap.ReferenceType.WEAK);

  public TrackedConcurrentMap() {
    registry.put(this, marker);
  }

  public TrackedConcurrentMap(int initialCapacity) {
    super(initialCapacity);
    registry.put(this, marker);
  }

  public static int counter = 0;

  public static BoundedCache<TrackedConcurrentMap, Object> getRegistry() {
    return registry;
  }

  public IteratorAdapter<K> keyIterator() {
    return new IteratorAdapter<K>(keySet().iterator());
  }

  public IteratorAdapter<V> valueIterator() {
    return new IteratorAdapter<V>(values().iterator());
  }

  public Collection<K> keySet2() {
    Collection<K> result = super.keySet();
    return result;
  }

  public Collection<V> values2() {
    Collection<V> result = super.values();
    return result;
  }

  @Override
  public V put(K key, V value) {
    try {
      return super.put(key, value);
    }
    finally {
      dirty = true;
    }
  }

  @Override
  public V putIfAbsent(K key, V value) {
    try {
      return super.putIfAbsent(key, value);
    }
    finally {
      dirty = true;
    }
  }

  @Override
  public V remove(Object key) {
    try {
      return super.remove(key);
    }
    finally {
      dirty = true;
    }
  }

  @Override
  public boolean remove(Object key, Object value) {
    try {
      return super.remove(key, value);
    }
    finally {
      dirty = true;
    }
  }

  @Override
  public void clear() {
    try {
      super.clear();
    }
    finally {
      dirty = true;
    }
  }

  /**
   * Returns the size, recomputed only after a modification.
   */
  public int trackedSize() {
    // Clears the flag after counting, so later calls return cachedSize directly until one of the
    // overridden mutators sets it again.
    if(dirty) {
      boolean dirty$tmp = dirty;
      cachedSize = super.size();
      if(dirty$tmp == dirty) {
        dirty = false;
      }
    }
    return cachedSize;
  }

  public boolean isEmpty2() {
    return super.isEmpty();
  }
}
