/*
 * Puts a size limit on a BoundedCache. Each put or putIfAbsent of a key without a value first asks
 * the BoundsEnforcer whether one more entry fits, and a refused insert returns null without
 * storing anything. Replacing the value of a key already present skips the check, since the map
 * does not grow. Every constructor passes its cache arguments to the matching BoundedCache
 * constructor and builds the enforcer on this map, so the enforcer reads the size through
 * getCount.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.Option;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType;

import java.util.EnumSet;

/**
 * A concurrent reference map that takes no new key past its limit.
 */
public class BoundedConcurrentMap<K, V> extends BoundedCache<K, V> implements Boundable {
    private static final long serialVersionUID = 1L;
    private final BoundsEnforcer bounds;

    public BoundedConcurrentMap(int limit, BoundsPolicy policy, String name, String description) {
        bounds = new BoundsEnforcer(this, limit, policy, name, description);
    }

    public BoundedConcurrentMap(Option option, int limit, BoundsPolicy policy, String name, String description) {
        super(option);
        bounds = new BoundsEnforcer(this, limit, policy, name, description);
    }

    public BoundedConcurrentMap(ReferenceType keyType, ReferenceType valueType, int limit, BoundsPolicy policy, String name,
                                String description) {
        super(keyType, valueType);
        bounds = new BoundsEnforcer(this, limit, policy, name, description);
    }

    public BoundedConcurrentMap(int initialCapacity, float loadFactor, int concurrencyLevel, ReferenceType keyType,
                                ReferenceType valueType, EnumSet<Option> options, int limit, BoundsPolicy policy,
                                String name, String description) {
        super(initialCapacity, loadFactor, concurrencyLevel, keyType, valueType, options);
        bounds = new BoundsEnforcer(this, limit, policy, name, description);
    }

    @Override
    public V put(K key, V value) {
        // A key counts as present only when get returns non-null. Example: with limit 2 and two
        // entries, putting a new key makes canAdd(1) see 3 > 2, so nothing is stored and null
        // comes back.
        return get(key) != null || bounds.canAdd(1) ? super.put(key, value) : null;
    }

    @Override
    public V putIfAbsent(K key, V value) {
        // Same rule as put; a refused insert also returns null, the same value as a successful
        // insert of an absent key.
        return get(key) != null || bounds.canAdd(1) ? super.putIfAbsent(key, value) : null;
    }

    public int getCount() {
        return size();
    }

    /**
     * Takes effect on the next insert; entries already beyond a lowered limit stay where they are.
     */
    public void setLimit(int limit) {
        bounds.setLimit(limit);
    }

    public BoundsHandle getBounds() {
        return bounds;
    }
}
