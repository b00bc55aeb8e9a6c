/*
 * Yields a BoundedCache's keys through both Iterator and Enumeration; next and nextElement behave
 * the same, and skipped entries never give a null key.
 */
package com.fenvetra.ee.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

final class SegmentKeyIterator extends SegmentIterator implements Iterator, Enumeration
{
    final BoundedCache owner;

    SegmentKeyIterator(BoundedCache segments)
    {
        super(segments);owner=segments;
    }

    public Object next()
    {
        return super.nextEntry().getKey();
    }

    public Object nextElement()
    {
        return super.nextEntry().getKey();
    }
}
