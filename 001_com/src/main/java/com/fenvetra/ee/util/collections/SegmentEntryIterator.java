/*
 * Iterates a BoundedCache's entries, wrapping each key and value in a WriteThroughEntry so that
 * setValue on it also puts into the cache.
 */
package com.fenvetra.ee.util.collections;

import java.util.Iterator;
import java.util.Map;

final class SegmentEntryIterator extends SegmentIterator implements Iterator
{
    final BoundedCache owner;

    SegmentEntryIterator(BoundedCache segments)
    {
        super(segments);owner=segments;
    }

    public Map.Entry next()
    {
        HashEntry e = super.nextEntry();
        return new WriteThroughEntry(owner, e.getKey(), e.getValue());
    }
}
