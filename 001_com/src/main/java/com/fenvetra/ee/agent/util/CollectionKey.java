/*
 * An identity key for a bounded collection. Two keys are equal only when they hold the very same
 * BoundsEnforcer object, and the hash follows that enforcer's hashCode. The owner registry is
 * stored but plays no part in equality or hashing.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;

class CollectionKey
  implements Identity
{
  final BoundedCollectionRegistry owner;
  final BoundsEnforcer bounds;
  
  CollectionKey(BoundedCollectionRegistry owner, BoundsEnforcer bounds)
  {
    this.owner = owner;
    this.bounds = bounds;
  }
  
  @Override
  public int hashCode()
  {
    return bounds.hashCode();
  }
  
  @Override
  public boolean equals(Object obj)
  {
    boolean ret = this == obj;
    if ((!ret) && ((obj instanceof CollectionKey)))
    {
      CollectionKey other = (CollectionKey)obj;
      
      ret = getBounds() == other.getBounds();
    }
    return ret;
  }
  
  private BoundsEnforcer getBounds()
  {
    return bounds;
  }
}
