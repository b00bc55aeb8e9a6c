/*
 * Yields a BoundedCache's values through both Iterator and Enumeration; getValue dereferences weak
 * or soft values, which may be null once cleared.
 */
package com.fenvetra.ee.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

final class SegmentValueIterator extends SegmentIterator implements Iterator, Enumeration
{
    final BoundedCache owner;

    SegmentValueIterator(BoundedCache segments)
    {
        super(segments);owner=segments;
    }

    public Object next()
    {
        return super.nextEntry().getValue();
    }

    public Object nextElement()
    {
        return super.nextEntry().getValue();
    }
}
