/*
 * A hash map on a ChainedHashMap backing that turns away insertions once its BoundsEnforcer says
 * the limit is reached. Each constructor gives the enforcer this map. put and putAll ask the
 * enforcer before passing work to the parent, while the limit, policy and on/off setters only
 * forward to it.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.util.collections.ChainedHashMap;
import com.fenvetra.ee.util.collections.MapBacking;

import java.util.Map;

@SuppressWarnings({"EmptyMethod"})
public class BoundedMap<K, V>
        extends ChainedHashMap<K, V>
        implements Boundable
{
    // One enforcer per map; getBounds hands out this same object.
    private final BoundsEnforcer bounds;

    public BoundedMap(MapBacking<K, V> base, int maxSize)
    {
        super(base);
        bounds = new BoundsEnforcer(this, maxSize);
    }

    public BoundedMap(MapBacking<K, V> base, int maxSize, BoundsPolicy policy)
    {
        super(base);
        bounds = new BoundsEnforcer(this, maxSize, policy);
    }

    public BoundedMap(MapBacking<K,V> base, int maxSize,  BoundsPolicy policy, String name, String metricPath)
    {

        super(base);
        bounds = new BoundsEnforcer(this, maxSize, policy, name, metricPath);
    }

    public BoundedMap(MapBacking<K,V> base,  int maxSize, String name, String metricPath)
    {

        super(base);
        bounds = new BoundsEnforcer(this, maxSize, BoundedCollectionDefaults.DEFAULT_POLICY, name, metricPath);
    }

    public V put(K key, V value)
    {
        V o = null;
        // A key that already has a non-null value is replaced without a bounds check, since the
        // size cannot grow. A new key, or one mapped to null, needs canAdd(1); if that is refused,
        // nothing is stored and null is returned.
        if ((get(key) != null) || (bounds.canAdd(1)))
        {
            o = super.put(key, value);
        }
        return o;
    }

    public void putAll(Map<? extends K, ? extends V> map)
    {
        // All or nothing: the batch is checked as map.size() additions, even for keys already
        // present, and if that count is refused no entry is stored.
        if (bounds.canAdd(map.size()))
            super.putAll(map);
    }

    public int getCount()
    {
        return size();
    }

    public void setLimit(int maxSize)
    {
        this.bounds.setLimit(maxSize);
    }

    public void setBoundsPolicy(BoundsPolicy policy)
    {
        this.bounds.setPolicy(policy);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void updateSize(int size)
    {
    }

    public BoundsHandle getBounds()
    {
        return bounds;
    }

    public void setEnforced(boolean on)
    {
        this.bounds.setEnabled(on);
    }
}
