/*
 * ArrayList that keeps its last computed hash code and recomputes it only after a change. Each
 * overridden mutator sets the dirty flag before delegating, and hashCode clears the flag after
 * calling the ArrayList hash. Only these overridden methods mark the cache stale.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.ArrayList;
import java.util.Collection;

public class CachingList<E> extends ArrayList<E>
{
  private int hashCache;
  /**
   * Starts true so that the first hashCode call computes the value.
   */
  private boolean dirty = true;

  public CachingList() {
  }
  public CachingList(int initialCapacity) {
    super(initialCapacity); } 
  public CachingList(Collection<? extends E> c) {
    super(c);
  }

  public E set(int index, E element)
  {
    this.dirty = true;
    return super.set(index, element);
  }

  public boolean add(E o)
  {
    this.dirty = true;
    return super.add(o);
  }

  public void add(int index, E element)
  {
    this.dirty = true;
    super.add(index, element);
  }

  public E remove(int index)
  {
    this.dirty = true;
    return super.remove(index);
  }

  public boolean remove(Object o)
  {
    this.dirty = true;
    return super.remove(o);
  }

  public void clear()
  {
    this.dirty = true;
    super.clear();
  }

  public boolean addAll(Collection<? extends E> c)
  {
    this.dirty = true;
    return super.addAll(c);
  }

  public boolean addAll(int index, Collection<? extends E> c)
  {
    this.dirty = true;
    return super.addAll(index, c);
  }

  public int hashCode()
  {
    if (this.dirty) {
      // Hashes the current elements; a later change inside an element's own state is not picked up
      // until some overridden mutator runs.
      this.hashCache = super.hashCode();
      this.dirty = false;
    }
    return this.hashCache;
  }
}
