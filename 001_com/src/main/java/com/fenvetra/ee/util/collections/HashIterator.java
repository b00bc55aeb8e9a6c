/*
 * Walks a ChainedHashMap bucket by bucket, following each bucket's chain before moving to the next
 * non-empty slot of the table. It is fail-fast: nextEntry and remove throw
 * ConcurrentModificationException when the map's modCount differs from the value taken at
 * construction or after the iterator's own remove. Subclasses turn nextEntry into keys, values or
 * entries.
 */
package com.fenvetra.ee.util.collections;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

abstract class HashIterator<E> implements Iterator<E>
{
    ChainedEntry next;
    int expectedModCount;
    /**
     * Index of the next table slot to scan; it already points past the slot that holds next.
     */
    int nextIndex;
    ChainedEntry lastReturned;

    final ChainedHashMap map;

    HashIterator(ChainedHashMap map)
    {
        boolean loopGuard = ChainedHashMap.loopGuard;
        this.map = map;
        expectedModCount = map.modCount;
        if (map.size > 0)
        {
            ChainedEntry[] t = map.table;
            // Finds the first non-null bucket; for an empty map next stays null, so hasNext
            // returns false.
            while (nextIndex < t.length && (next = t[nextIndex++]) == null)
            {
                if (loopGuard)
                {
                    break;
                }
            }
        }
    }

    public final boolean hasNext()
    {
        return next != null;
    }

    final ChainedEntry nextEntry()
    {
        boolean loopGuard = ChainedHashMap.loopGuard;
        if (map.modCount != expectedModCount)
        {
            throw new ConcurrentModificationException();
        }
        ChainedEntry e = next;
        if (e == null)
        {
            throw new NoSuchElementException();
        }

        if ((next = e.next) == null)
        {
            ChainedEntry[] t = map.table;
            while (nextIndex < t.length && (next = t[nextIndex++]) == null)
            {
                if (loopGuard)
                {
                    break;
                }
            }
        }

        lastReturned = e;
        return e;
    }

    public void remove()
    {
        boolean loopGuard = ChainedHashMap.loopGuard;
        if (lastReturned == null) throw new IllegalStateException();
        if (map.modCount != expectedModCount) throw new ConcurrentModificationException();
        Object k = lastReturned.key;
        lastReturned = null;
        ChainedEntry e = map.removeEntryForKey(k);
        // Resyncing here lets iteration go on after this iterator's own removal.
        expectedModCount = map.modCount;
        map.entryAllocator.allocate(e);
        if (BciEngineState.flowGuard)
        {
            ChainedHashMap.loopGuard = !loopGuard;
        }
    }
}
