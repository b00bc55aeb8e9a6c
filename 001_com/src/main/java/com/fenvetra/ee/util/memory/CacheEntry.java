/*
 * Pairs an owner service, a stored hash and a string key with a weakly referenced value, so the
 * entry alone does not keep the value reachable.
 */
package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class CacheEntry {
    final ObjectMonitorService owner;
    Reference<Object> value;
    int hash;
    String key;


    CacheEntry(ObjectMonitorService owner, Object value, int hash, String key) {
        this.owner = owner;
        this.value = new WeakReference<Object>(value);
        this.hash = hash;
        this.key = key;
    }
}
