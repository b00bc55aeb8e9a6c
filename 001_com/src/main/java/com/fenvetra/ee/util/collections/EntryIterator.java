/*
 * Iterates a ChainedHashMap, yielding the map's own entry objects from nextEntry rather than
 * copies.
 */
package com.fenvetra.ee.util.collections;

import java.util.Map;

final class EntryIterator extends HashIterator
{
    final ChainedHashMap owner;

    EntryIterator(ChainedHashMap map)
    {
        super(map);owner=map;
    }

    public Map.Entry next()
    {
        return nextEntry();
    }
}
