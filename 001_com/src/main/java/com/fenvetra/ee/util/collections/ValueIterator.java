/*
 * Iterates a ChainedHashMap's values, returning each entry's value field as stored.
 */
package com.fenvetra.ee.util.collections;

final class ValueIterator extends HashIterator
{
    final ChainedHashMap owner;

    ValueIterator(ChainedHashMap map)
    {
        super(map);owner=map;
    }

    public Object next()
    {
        return nextEntry().value;
    }
}
