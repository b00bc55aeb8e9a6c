/*
 * Iterates a ChainedHashMap's keys, taking each key from the next chained entry.
 */
package com.fenvetra.ee.util.collections;

final class KeyIterator extends HashIterator
{
    final ChainedHashMap owner;

    KeyIterator(ChainedHashMap map)
    {
        super(map);owner=map;
    }

    public Object next()
    {
        return nextEntry().getKey();
    }
}
