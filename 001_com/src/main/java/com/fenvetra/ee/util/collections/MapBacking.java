package com.fenvetra.ee.util.collections;

/**
 * The entries of a {@link ChainedHashMap}: sizes its first table for the expected number of entries and keeps
 * up to that many released entries for reuse, so a pooled map allocates no nodes once it is warm.
 */
public class MapBacking<K, V>
{
    private final int expectedSize;
    private ChainedEntry free;
    private int freeCount;

    public MapBacking(int expectedSize)
    {
        this.expectedSize = expectedSize;
    }

    public int getExpectedSize()
    {
        return expectedSize;
    }

    ChainedEntry obtain(int hash, Object key, Object value, ChainedEntry next)
    {
        ChainedEntry e = free;
        if (e != null)
        {
            free = e.next;
            freeCount--;
        }
        else
        {
            e = new ChainedEntry();
        }
        e.hash = hash;
        e.key = key;
        e.value = value;
        e.next = next;
        return e;
    }

    /**
     * Takes back an entry that has left its map.
     */
    void allocate(ChainedEntry e)
    {
        if (e == null || freeCount >= expectedSize)
        {
            return;
        }
        e.key = null;
        e.value = null;
        e.next = free;
        free = e;
        freeCount++;
    }
}
