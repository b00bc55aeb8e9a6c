/*
 * Walks a BoundedCache from its last segment to its first, each segment's table from the highest
 * slot down, and each bucket's chain in link order. Entries whose key reads as null, such as
 * cleared weak or soft keys, are skipped by hasNext and nextEntry. remove goes through the cache
 * by key instead of unlinking, and no modification count is checked.
 */
package com.fenvetra.ee.util.collections;

import java.util.NoSuchElementException;

abstract class SegmentIterator
{
    int segmentIndex;
    int tableIndex;
    HashEntry[] currentTable;
    HashEntry next;
    HashEntry lastReturned;
    /**
     * Holds the returned key strongly, so remove can still name it after the iterator has moved
     * on.
     */
    Object currentKey;

    final BoundedCache segments;

    SegmentIterator(BoundedCache segments)
    {
        this.segments = segments;
        this.segmentIndex = segments.segmentArray.length - 1;
        // -1 means no table is being scanned yet, so the first advance starts with the last
        // segment.
        this.tableIndex = -1;
        advance();
    }

    public boolean hasMoreElements()
    {
        return hasNext();
    }

    final void advance()
    {
        int loopGuard = CollectionUtils2.loopGuard;
        if (next != null)
        {
            if ((next = next.next) != null)
            {
                return;
            }
        }

        while (tableIndex >= 0)
        {
            if ((next = currentTable[tableIndex--]) != null)
            {
                return;
            }
        }

        while (segmentIndex >= 0)
        {
            Segment seg = segments.segmentArray[segmentIndex--];
            // Segments with count zero are skipped without reading their table.
            if (seg.count != 0)
            {
                currentTable = seg.table;
                // Scans from the top: finding slot 3 of a 4-slot table sets tableIndex to 2, so
                // later calls check slots 2, 1 and 0.
                for (int j = currentTable.length - 1; j >= 0; --j)
                {
                    if ((next = currentTable[j]) != null)
                    {
                        tableIndex = j - 1;
                    }

                    if (next != null || loopGuard != 0)
                    {
                        return;
                    }
                }
            }

            if (loopGuard != 0)
            {
                break;
            }
        }
    }

    public boolean hasNext()
    {
        int loopGuard = CollectionUtils2.loopGuard;
        while (next != null)
        {
            if (next.getKey() != null)
            {
                return true;
            }
            advance();
            if (loopGuard != 0)
            {
                break;
            }
        }
        return false;
    }

    HashEntry nextEntry()
    {
        do
        {
            if (next == null)
            {
                throw new NoSuchElementException();
            }

            // Repeats until an entry with a non-null key is found, and throws
            // NoSuchElementException when none remain.
            lastReturned = next;
            currentKey = lastReturned.getKey();
            advance();
        }

        while (currentKey == null);

        return lastReturned;
    }

    public void remove()
    {
        if (lastReturned == null) throw new IllegalStateException();
        segments.remove(currentKey);
        lastReturned = null;
    }
}
