/*
 * A TreeSet that asks a BoundsEnforcer before growing. Every constructor builds that enforcer
 * around this set with a bound and, where given, a policy, an id and a name. add and addAll
 * consult the enforcer and then leave the insertion to TreeSet. The setters forward the limit, the
 * policy and the strict switch to the same enforcer, so a change applies to the next insertion.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class BoundedTreeSet<E> extends TreeSet<E> implements Boundable {
    private static final long serialVersionUID = 1L;
    /**
     * All bound checks use this enforcer, and getBounds hands it out, so a caller tuning it
     * through the handle changes this set's limits.
     */
    private final BoundsEnforcer bounds;


    public BoundedTreeSet(int bound) {
        this.bounds = new BoundsEnforcer(this, bound);
    }


    public BoundedTreeSet(Collection<? extends E> coll, int bound) {
        super(coll);
        this.bounds = new BoundsEnforcer(this, bound);
    }


    public BoundedTreeSet(Comparator<? super E> comp, int bound) {
        super(comp);
        this.bounds = new BoundsEnforcer(this, bound);
    }


    public BoundedTreeSet(SortedSet<E> coll, int bound) {
        super(coll);
        this.bounds = new BoundsEnforcer(this, bound);
    }


    public BoundedTreeSet(int bound, BoundsPolicy policy) {
        this.bounds = new BoundsEnforcer(this, bound, policy);
    }


    public BoundedTreeSet(Collection<? extends E> coll, int bound, BoundsPolicy policy) {
        super(coll);
        this.bounds = new BoundsEnforcer(this, bound, policy);
    }


    public BoundedTreeSet(Comparator<? super E> comp, int bound, BoundsPolicy policy) {
        super(comp);
        this.bounds = new BoundsEnforcer(this, bound, policy);
    }


    public BoundedTreeSet(SortedSet<E> coll, int bound, BoundsPolicy policy) {
        super(coll);
        this.bounds = new BoundsEnforcer(this, bound, policy);
    }


    public BoundedTreeSet(int bound, BoundsPolicy policy, String id, String name) {
        this.bounds = new BoundsEnforcer(this, bound, policy, id, name);
    }


    public BoundedTreeSet(Collection<? extends E> coll, int bound, BoundsPolicy policy, String id, String name) {
        super(coll);
        this.bounds = new BoundsEnforcer(this, bound, policy, id, name);
    }


    public BoundedTreeSet(Comparator<? super E> comp, int bound, BoundsPolicy policy, String id, String name) {
        super(comp);
        this.bounds = new BoundsEnforcer(this, bound, policy, id, name);
    }


    public BoundedTreeSet(SortedSet<E> coll, int bound, BoundsPolicy policy, String id, String name) {
        super(coll);
        this.bounds = new BoundsEnforcer(this, bound, policy, id, name);
    }


    /**
     * An element already present skips the bound check, and TreeSet.add returns false for it;
     * otherwise canAdd(1) decides. With {a, b} stored, add(a) never asks the enforcer, while
     * add(c) inserts only if canAdd(1) answers true.
     */
    @Override
    public boolean add(E o) {
        boolean result = false;
        // duplicates are not checked against the bound
        if (contains(o) || this.bounds.canAdd(1))
            result = super.add(o);
        return result;
    }


    /**
     * All or nothing: the whole collection size is requested, counting duplicates and elements
     * already stored, so adding [a, b, c] to a set holding a and b asks canAdd(3); if that is
     * refused, nothing is inserted and false is returned.
     */
    @Override
    public boolean addAll(Collection<? extends E> coll) {
        boolean result = false;
        if (this.bounds.canAdd(coll.size()))
            result = super.addAll(coll);
        return result;
    }


    public int getCount() {
        return size();
    }


    public void setLimit(int limit) {
        this.bounds.setLimit(limit);
    }


    public void setPolicy(BoundsPolicy policy) {
        this.bounds.setPolicy(policy);
    }


    public void setCapacity(int grossCount) {
    }


    public BoundsHandle getBounds() {
        return this.bounds;
    }


    /**
     * Maps the strict flag onto the enforcer's enabled state.
     */
    public void setStrict(boolean isStrict) {
        this.bounds.setEnabled(isStrict);
    }
}
