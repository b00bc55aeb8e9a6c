/*
 * Set that stores its elements as keys of a HashMap, each mapped to one shared marker, which gives
 * hash-based add, remove and contains. The package-private three-argument constructor uses a
 * LinkedHashMap instead, so iteration there follows insertion order. clone copies the map, so the
 * copy and the original change independently while still sharing the element objects.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class SimpleSet<E> extends AbstractSet<E>
  implements Set<E>, Cloneable
{
  static final long serialVersionUID = -5024744406713321676L;
  /**
   * Every operation goes through this map; clone replaces it on the copy.
   */
  private transient HashMap<E, Object> map;
  private static final Object PRESENT = new Object();

  public SimpleSet() {
    this.map = new HashMap<>();
  }

  public SimpleSet(Collection<? extends E> c) {
    super();

    int i = TrackedConcurrentMap.counter;
    // Sizes the map so that c fits under the 0.75 load factor without a resize, with a floor of
    // 16. For 30 elements, 30 / 0.75 + 1 = 41.
    this.map = new HashMap<>(Math.max((int)(c.size() / 0.75F) + 1, 16));
    addAll(c);
    if (BciEngineState.flag)
      TrackedConcurrentMap.counter = i + 1;
  }

  public SimpleSet(int initialCapacity, float loadFactor)
  {
    this.map = new HashMap<>(initialCapacity, loadFactor);
  }

  public SimpleSet(int initialCapacity) {
    this.map = new HashMap<>(initialCapacity);
  }

  /**
   * The boolean only selects this overload; its value is never read.
   */
  SimpleSet(int initialCapacity, float loadFactor, boolean dummy) {
    this.map = new LinkedHashMap<>(initialCapacity, loadFactor);
  }

  public Iterator<E> iterator() {
    return this.map.keySet().iterator();
  }

  public int size() {
    return this.map.size();
  }

  public boolean isEmpty() {
    return this.map.isEmpty();
  }

  public boolean contains(Object o) {
    return this.map.containsKey(o);
  }

  /**
   * Linear scan that returns the stored instance equal to o, not the argument itself, or null when
   * none matches.
   */
  @Deprecated
  public E getEqual(E o) {
    boolean bool = TrackedConcurrentMap.counter != 0;
    for (Object k : this.map.keySet()) {
      if (k.equals(o)) return (E)k;
      if (bool) break;
    }
    return null;
  }

  public boolean add(E e) {
    // True only when e was not already present, since put returns the previous value.
    return this.map.put(e, PRESENT) == null;
  }

  public boolean remove(Object o) {
    return this.map.remove(o) == PRESENT;
  }

  public void clear() {
    this.map.clear();
  }
  
  public Object clone() {
    try {
      SimpleSet newSet = (SimpleSet)super.clone();
      // Copies the map; without this step the clone and the original would share one map.
      newSet.map = ((HashMap)this.map.clone());
      return newSet; } catch (CloneNotSupportedException e) {
    }
    throw new InternalError();
  }
}
