package com.fenvetra.ee.agent.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The bounds enforcers of registered collections, each kept once by identity. */
class BoundedCollectionRegistry {
  private final Set<CollectionKey> keys = Collections.newSetFromMap(new ConcurrentHashMap<CollectionKey, Boolean>());

  boolean register(BoundsEnforcer bounds) {
    return keys.add(new CollectionKey(this, bounds));
  }

  boolean unregister(BoundsEnforcer bounds) {
    return keys.remove(new CollectionKey(this, bounds));
  }
}
