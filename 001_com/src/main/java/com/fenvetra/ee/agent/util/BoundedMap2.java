/*
 * A concurrent map built on TrackedConcurrentMap that asks a BoundsEnforcer whether a new key may
 * be added. put and putIfAbsent skip the bounds check when the key already maps to a non-null
 * value, because replacing a mapping does not grow the map. For a new key they call canAdd(1) and
 * write only if it agrees. Every constructor creates the enforcer with this map as owner and then
 * sets its warning fraction to 0.1.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsContext;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public class BoundedMap2<K, V> extends TrackedConcurrentMap<K, V> implements Boundable
{
  private static final long serialVersionUID = 1L;
  private static final float BOUNDS_FRACTION = 0.1F;
  /**
   * Shared by every bounds-related method here; getBounds hands out this same object.
   */
  private final BoundsEnforcer bounds;
  
  public BoundedMap2(int initialCapacity, int maxMapLimit)
  {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, maxMapLimit);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int maxMapLimit, BoundsPolicy defaultPolicy) {
    bounds = new BoundsEnforcer(this, maxMapLimit, defaultPolicy);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int initialCapacity, int maxMapLimit, BoundsPolicy defaultPolicy, String name, String description) {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, maxMapLimit, defaultPolicy, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int maxMapLimit, BoundsPolicy defaultPolicy, String name, String description) {
    bounds = new BoundsEnforcer(this, maxMapLimit, defaultPolicy, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  /**
   * The only constructor that passes a BoundsContext through to the enforcer.
   */
  public BoundedMap2(int maxMapLimit, BoundsPolicy defaultPolicy, BoundsContext context, String name, String description) {
    bounds = new BoundsEnforcer(this, maxMapLimit, defaultPolicy, context, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int maxMapLimit, String name, String description) {
    bounds = new BoundsEnforcer(this, maxMapLimit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int maxMapLimit, String name, String description, AgentContext2 monitorContext) {
    bounds = new BoundsEnforcer(this, maxMapLimit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int initialCapacity, int maxMapLimit, String name, String description, AgentContext2 monitorContext) {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, maxMapLimit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  public BoundedMap2(int initialCapacity, int maxMapLimit, String name, String description) {
    super(initialCapacity);
    bounds = new BoundsEnforcer(this, maxMapLimit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    bounds.setWarningFraction(0.1F);
  }
  
  /**
   * Empty, so capacity-change notifications have no effect on this map.
   */
  public void onCapacityChange(int newCapacity) {}
  
  /**
   * Static and shared by all instances. LeakWatcher reads it: when it is nonzero, its loops stop
   * after the first element they examine.
   */
  public static int debugFlag;
  @Override
  public V put(K key, V value)
  {
    Object oldValue = null;
    
    // An existing key bypasses the limit. With the map at its limit and "a" present, put("a", v2)
    // replaces the value, while put("b", v) is refused and returns null, the same as a fresh
    // insertion.
    if ((get(key) != null) || (bounds.canAdd(1))) {
      oldValue = super.put(key, value);
    }
    
    return (V)oldValue;
  }
  
  @Override
  public V putIfAbsent(K key, V value)
  {
    Object oldValue = null;
    
    // When the key is present the check short-circuits, so canAdd is not called and
    // super.putIfAbsent returns the existing value unchanged.
    if ((get(key) != null) || (bounds.canAdd(1))) {
      oldValue = super.putIfAbsent(key, value);
    }
    
    return (V)oldValue;
  }
  
  public int getCount()
  {
    // The count comes from trackedSize() of the parent map, not size().
    return trackedSize();
  }
  
  public void setLimit(int newLimit)
  {
    bounds.setLimit(newLimit);
  }
  
  public void setPolicy(BoundsPolicy defaultPolicy)
  {
    bounds.setPolicy(defaultPolicy);
  }
  
  public BoundsHandle getBounds()
  {
    // Returns the enforcer itself, so a holder can change this map's limit or policy directly.
    return bounds;
  }
  
  public void setEnabled(boolean enabled)
  {
    bounds.setEnabled(enabled);
  }
}
