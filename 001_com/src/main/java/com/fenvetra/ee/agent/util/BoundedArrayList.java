/*
 * An ArrayList that asks a BoundsEnforcer for permission before any addAll or add call grows it.
 * Each insert asks canAdd with the number of elements it would add, and delegates to ArrayList
 * only when that returns true. A refused insert adds nothing: the boolean methods return false and
 * add(int, E) simply does nothing. The enforcer gets this list as its owner, and limit, policy and
 * enabled changes are forwarded to it.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;

import java.util.ArrayList;
import java.util.Collection;

public class BoundedArrayList<E> extends ArrayList<E> implements Boundable
{
  private static final long serialVersionUID = 1L;
  /**
   * Created in every constructor with this list as owner, so every limit and policy change made
   * through this class or its handle lands on the same object.
   */
  private final BoundsEnforcer bounds;
  


  /**
   * Initial capacity only presizes the backing array; the element limit is enforced separately by
   * the enforcer.
   */
  public BoundedArrayList(int initialCapacity, int limit)
  {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, limit);
  }
  
  
  
  /**
   * Without an initial capacity the backing array starts at ArrayList's default size.
   */
  public BoundedArrayList(int limit, BoundsPolicy policy) {
    bounds = new BoundsEnforcer(this, limit, policy);
  }
  

  public BoundedArrayList(int initialCapacity, int limit, BoundsPolicy policy, String name, String description)
  {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, limit, policy, name, description);
  }
  



  public BoundedArrayList(int limit, BoundsPolicy policy, String name, String description)
  {
    bounds = new BoundsEnforcer(this, limit, policy, name, description);
  }
  
  


  /**
   * Takes the policy from BoundedCollectionDefaults.DEFAULT_POLICY.
   */
  public BoundedArrayList(int limit, String name, String description)
  {
    bounds = new BoundsEnforcer(this, limit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
  }
  
  


  public BoundedArrayList(int initialCapacity, int limit, String name, String description)
  {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, limit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
  }
  

  /**
   * Empty, so capacity-change notifications have no effect on this list.
   */
  public void onCapacityChange(int newCapacity) {}
  

  @Override
  public boolean add(E e)
  {
    // Stays false when canAdd refuses, so a rejected element is reported through the return value
    // and not by an exception.
    boolean ret = false;
    if (bounds.canAdd(1)) {
      ret = super.add(e);
    }
    return ret;
  }
  

  @Override
  public void add(int index, E element)
  {
    // A refused insert leaves the list and the indices of existing elements unchanged.
    if (bounds.canAdd(1)) {
      super.add(index, element);
    }
  }
  

  @Override
  public boolean addAll(int index, Collection<? extends E> collection)
  {
    boolean ret = false;
    // The whole argument is checked as one batch by its size, so it is added in full or not at
    // all: if canAdd(5) refuses, none of the five elements go in.
    if (bounds.canAdd(collection.size())) {
      ret = super.addAll(index, collection);
    }
    return ret;
  }
  

  @Override
  public boolean addAll(Collection<? extends E> collection)
  {
    boolean ret = false;
    if (bounds.canAdd(collection.size())) {
      ret = super.addAll(collection);
    }
    return ret;
  }
  

  /**
   * Reports the current size for the Boundable contract.
   */
  public int getCount()
  {
    return size();
  }
  

  public void setLimit(int limit)
  {
    bounds.setLimit(limit);
  }
  

  public void setPolicy(BoundsPolicy policy)
  {
    bounds.setPolicy(policy);
  }
  

  /**
   * Returns the enforcer itself, so a holder of the handle can change this list's bounds directly.
   */
  public BoundsHandle getBounds()
  {
    return bounds;
  }
  

  public void setEnabled(boolean enabled)
  {
    bounds.setEnabled(enabled);
  }
}
