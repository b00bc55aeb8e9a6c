/*
 * Set of keys kept as the keys of a TrackedConcurrentMap, each mapped to one shared marker object.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.Collection;

public class ConcurrentKeySet<K>
{
  TrackedConcurrentMap<K, Object> map = new TrackedConcurrentMap<>();

  private static Object PRESENT = new Object();

  public boolean add(K k) {
    // Returns true when the key was already present, because putIfAbsent then returns the existing
    // marker; a first insert returns false.
    return this.map.putIfAbsent(k, PRESENT) != null;
  }

  public boolean contains(K k) {
    return this.map.containsKey(k);
  }

  public boolean isEmpty() {
    return this.map.isEmpty2();
  }

  public IteratorAdapter<K> iterator2() {
    return this.map.keyIterator();
  }

  public boolean remove(K k) {
    // True only when a mapping existed, since every stored value is the non-null marker.
    return this.map.remove(k) != null;
  }

  public int size() {
    return this.map.size();
  }

  public void clear() {
    this.map.clear();
  }

  public IteratorAdapter<K> keyIterator() {
    return new IteratorAdapter<>(this.map.keySet().iterator());
  }

  public Collection<K> keySet3() {
    return this.map.keySet2();
  }
}
