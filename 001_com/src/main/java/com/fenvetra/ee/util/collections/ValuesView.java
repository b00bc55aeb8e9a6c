/*
 * Live values view of a ChainedHashMap: iteration, size and contains read the map directly, and
 * clear empties the map itself.
 */
package com.fenvetra.ee.util.collections;

import java.util.AbstractCollection;
import java.util.Iterator;

final class ValuesView extends AbstractCollection
{
    final ChainedHashMap map;

    ValuesView(ChainedHashMap map)
    {
        this.map = map;
    }

    @Override
    public Iterator iterator()
    {
        return map.valueIterator();
    }

    @Override
    public int size()
    {
        // Reads the map's size field, so it follows changes without counting.
        return map.size;
    }

    @Override
    public boolean contains(Object v)
    {
        return map.containsValue(v);
    }

    @Override
    public void clear()
    {
        map.clear();
    }
}
