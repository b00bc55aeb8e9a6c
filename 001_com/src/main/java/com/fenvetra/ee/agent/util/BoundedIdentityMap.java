/*
 * An identity-keyed map, comparing keys by reference as IdentityHashMap does, whose put checks a
 * BoundsEnforcer before it inserts a new key. Each constructor builds that enforcer with this map
 * as its owner. The limit, policy and strict setters only forward to the enforcer, and getBounds
 * hands it out as a BoundsHandle.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;

import java.util.IdentityHashMap;

public class BoundedIdentityMap<K, V> extends IdentityHashMap<K, V>
        implements Boundable
{
  private static final long serialVersionUID = 1L;
  private final BoundsEnforcer bounds;

  public BoundedIdentityMap(int size, int maximum)
  {
    // size is passed to IdentityHashMap as its expected number of entries, and maximum is handed
    // to the enforcer as the bound; constructors without size use the default capacity.
    super(size);
    this.bounds = new BoundsEnforcer(this, maximum);
  }

  public BoundedIdentityMap(int maximum, BoundsPolicy policy)
  {
    this.bounds = new BoundsEnforcer(this, maximum, policy);
  }

  public BoundedIdentityMap(int size, int maximum, BoundsPolicy policy, String warnId, String message)
  {
    super(size);
    this.bounds = new BoundsEnforcer(this, maximum, policy, warnId, message);
  }

  public BoundedIdentityMap(int maximum, BoundsPolicy policy, String warnId, String message)
  {
    this.bounds = new BoundsEnforcer(this, maximum, policy, warnId, message);
  }

  public BoundedIdentityMap(int maximum, String warnId, String message)
  {
    this.bounds = new BoundsEnforcer(this, maximum, BoundedCollectionDefaults.DEFAULT_POLICY, warnId, message);
  }

  public BoundedIdentityMap(int size, int maximum, String warnId, String message)
  {
    super(size);
    this.bounds = new BoundsEnforcer(this, maximum, BoundedCollectionDefaults.DEFAULT_POLICY, warnId, message);
  }

  @Override
  public V put(K key, V value)
  {
    V result = null;
    // A key already mapped to a non-null value is a replacement, so it skips the bound check. A
    // new key, or one whose value is null, needs canAdd(1). When that check fails nothing is
    // stored and null is returned, the same result a fresh insert gives.
    if ((get(key) != null) || (this.bounds.canAdd(1))) {
      result = super.put(key, value);
    }

    return result;
  }

  public void reserve(int size)
  {
  }

  public int getCount() {
    return size();
  }

  public void setLimit(int maximum)
  {
    this.bounds.setLimit(maximum);
  }

  public void setBoundsPolicy(BoundsPolicy policy)
  {
    this.bounds.setPolicy(policy);
  }

  public BoundsHandle getBounds() {
    return this.bounds;
  }

  /**
   * strict is passed to the enforcer's enabled flag.
   */
  public void setStrict(boolean strict)
  {
    this.bounds.setEnabled(strict);
  }
}
