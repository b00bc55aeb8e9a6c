/*
 * Extends HashSet with a BoundsEnforcer that is asked before any element goes in; the enforcer
 * holds the limit, policy, name and description and is exposed through getBounds. Removals go
 * straight to HashSet.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;

import java.util.Collection;
import java.util.HashSet;

/**
 * A hash set that takes no new element past its limit.
 */
public class LimitedStringSet<E> extends HashSet<E> implements Boundable {
    private static final long serialVersionUID = 1L;
    private final BoundsEnforcer bounds;

    public LimitedStringSet(int limit, String name, String description) {
        bounds = new BoundsEnforcer(this, limit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    }

    public LimitedStringSet(int initialCapacity, int limit, String name, String description) {
        super(initialCapacity);
        bounds = new BoundsEnforcer(this, limit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    }

    @Override
    public boolean add(E e) {
        // An element already present skips the bound check, so re-adding it at the limit still
        // reaches super.add, which returns false for it.
        return (contains(e) || bounds.canAdd(1)) && super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Asks for room for every element of c, present or not; if refused, nothing from c is
        // added.
        return bounds.canAdd(c.size()) && super.addAll(c);
    }

    public int getCount() {
        return size();
    }

    public void setLimit(int limit) {
        bounds.setLimit(limit);
    }

    public BoundsHandle getBounds() {
        return bounds;
    }
}
