/*
 * A LinkedHashMap that turns away new keys once its BoundsEnforcer says no more entries may be
 * added. Every constructor builds that enforcer around this map and a maximum size. The
 * constructors mirror LinkedHashMap's capacity, load factor and access-order options, and some
 * also take a policy, a name and a metrics path. Those given a name but no policy use
 * BoundedCollectionDefaults.DEFAULT_POLICY. put is the only write method overridden here, and the
 * limit, policy and enabled state can be changed later through the enforcer.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;

import java.util.LinkedHashMap;

public class BoundedLinkedMap<K, V> extends LinkedHashMap<K, V> implements Boundable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Receives the limit, policy and enabling changes made through this class, and getBounds hands
	 * it out as the BoundsHandle.
	 */
	private final BoundsEnforcer enforcer;


	public BoundedLinkedMap(int capacity, int maxSize)
	{
		super(capacity);
		this.enforcer = new BoundsEnforcer(this, maxSize);
	}

	
	/**
	 * With accessOrder true, iteration runs from least recently accessed to most recently
	 * accessed, as in LinkedHashMap, so the get inside put also counts as an access.
	 */
	public BoundedLinkedMap(int capacity, float loadFactor,
			boolean accessOrder, int maxSize)
	{
		super(capacity, loadFactor, accessOrder);
		this.enforcer = new BoundsEnforcer(this, maxSize);
	}

	public BoundedLinkedMap(int capacity, float loadFactor, int maxSize)
	{
		super(capacity, loadFactor);
		this.enforcer = new BoundsEnforcer(this, maxSize);
	}

	public BoundedLinkedMap(int maxSize, BoundsPolicy policy)
	{
		super();
		this.enforcer = new BoundsEnforcer(this, maxSize, policy);
	}

	public BoundedLinkedMap(int capacity, int maxSize, BoundsPolicy policy, String name, String metricsPath)
	{
		super(capacity);
		this.enforcer = new BoundsEnforcer(this, maxSize, policy, name, metricsPath);
	}

	public BoundedLinkedMap(int capacity, float loadFactor, int maxSize, BoundsPolicy policy, String name, String metricsPath)
	{
		super(capacity, loadFactor);
		this.enforcer = new BoundsEnforcer(this, maxSize, policy, name, metricsPath);
	}

	public BoundedLinkedMap(int capacity, float loadFactor, boolean accessOrder, int maxSize, BoundsPolicy policy, String name, String metricsPath)
	{
		super(capacity, loadFactor, accessOrder);
		this.enforcer = new BoundsEnforcer(this, maxSize, policy, name, metricsPath);
	}

	public BoundedLinkedMap(int maxSize, BoundsPolicy policy, String name, String metricsPath)
	{
		super();
		this.enforcer = new BoundsEnforcer(this, maxSize, policy, name, metricsPath);
	}

	public BoundedLinkedMap(int maxSize, String name, String metricsPath)
	{
		super();
		this.enforcer = new BoundsEnforcer(this, maxSize, BoundedCollectionDefaults.DEFAULT_POLICY, name, metricsPath);
	}

	public BoundedLinkedMap(int capacity, int maxSize, String name, String metricsPath)
	{
		super(capacity);
		this.enforcer = new BoundsEnforcer(this, maxSize, BoundedCollectionDefaults.DEFAULT_POLICY, name, metricsPath);
	}

	public BoundedLinkedMap(int capacity, float loadFactor, int maxSize, String name, String metricsPath)
	{
		super(capacity, loadFactor);
		this.enforcer = new BoundsEnforcer(this, maxSize, BoundedCollectionDefaults.DEFAULT_POLICY, name, metricsPath);
	}

	public BoundedLinkedMap(int capacity, float loadFactor, boolean accessOrder, int maxSize, String name, String metricsPath)
	{
		super(capacity, loadFactor, accessOrder);
		this.enforcer = new BoundsEnforcer(this, maxSize, BoundedCollectionDefaults.DEFAULT_POLICY, name, metricsPath);
	}

	/**
	 * Replacing a key whose current value is non-null always goes ahead without asking the
	 * enforcer. A new key, or one now mapped to null, is stored only if enforcer.canAdd(1) allows
	 * it. When it is refused the value is dropped and null is returned, which the caller cannot
	 * tell apart from a fresh insert.
	 */
	@Override
	public V put(K key, V value)
	{
		V v = null;
		if (get(key) != null || enforcer.canAdd(1))
		{
			v = super.put(key, value);
		}
		return v;
	}

	public void onLimitChanged(int newLimit)
	{
	}

	public int getCount()
	{
		return size();
	}

	/**
	 * Only forwards to the enforcer; entries already stored are not removed here when the new
	 * limit is below the current size.
	 */
	public void setLimit(int maxSize) {
		this.enforcer.setLimit(maxSize);
	}

	public void setPolicy(BoundsPolicy policy) {
		enforcer.setPolicy(policy);
	}

	/**
	 * Returns the live enforcer rather than a snapshot, so changes made through the handle affect
	 * later put calls.
	 */
	public BoundsHandle getBounds() {
		return this.enforcer;
	}

	public void setEnforcing(boolean enabled) {
		this.enforcer.setEnabled(enabled);
	}



}
