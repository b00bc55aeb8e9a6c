/*
 * Keeps nodes in a table whose length is a power of two, indexed by the spread hash masked to the
 * table length. New nodes come from entryAllocator.obtain and are pushed onto the front of their
 * bucket; removed and cleared nodes go back through entryAllocator.allocate. The table doubles
 * when size passes threshold, and modCount grows on each structural change for the iterators. A
 * null key is allowed and hashes to 0.
 */
package com.fenvetra.ee.util.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A hash map with chained buckets whose nodes come from, and go back to, its {@link MapBacking}; meant to be
 * pooled and reused. Not thread-safe; its iterators are fail-fast.
 */
public class ChainedHashMap<K, V> extends AbstractMap<K, V>
{
    public static boolean loopGuard;

    private static final float LOAD_FACTOR = 0.75f;

    final MapBacking<K, V> entryAllocator;
    ChainedEntry[] table;
    int size;
    int modCount;
    private int threshold;

    public ChainedHashMap(MapBacking<K, V> entryAllocator)
    {
        this.entryAllocator = entryAllocator;
        // Picks the smallest power of two whose 75 percent load reaches the expected size: 12
        // gives 1, 2, 4, 8, then 16 with threshold 12; an expected size of 0 gives capacity 1 and
        // threshold 0, so the first put doubles the table.
        int capacity = 1;
        while (capacity * LOAD_FACTOR < entryAllocator.getExpectedSize())
        {
            capacity <<= 1;
        }
        table = new ChainedEntry[capacity];
        threshold = (int) (capacity * LOAD_FACTOR);
    }

    static int hash(Object key)
    {
        int h = key == null ? 0 : key.hashCode();
        // Folds the high 16 bits into the low ones, because the index keeps only the low bits of
        // the hash.
        return h ^ (h >>> 16);
    }

    final ChainedEntry getEntry(Object key)
    {
        int hash = hash(key);
        for (ChainedEntry e = table[hash & (table.length - 1)]; e != null; e = e.next)
        {
            // The int hash is compared before equals, which is skipped for most nodes in the
            // bucket.
            if (e.hash == hash && Objects.equals(key, e.key))
            {
                return e;
            }
        }
        return null;
    }

    @Override
    public int size()
    {
        return size;
    }

    @Override
    public V get(Object key)
    {
        ChainedEntry e = getEntry(key);
        return e == null ? null : (V) e.value;
    }

    @Override
    public boolean containsKey(Object key)
    {
        return getEntry(key) != null;
    }

    @Override
    public boolean containsValue(Object value)
    {
        for (ChainedEntry head : table)
        {
            for (ChainedEntry e = head; e != null; e = e.next)
            {
                if (Objects.equals(value, e.value))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public V put(K key, V value)
    {
        // An existing key keeps its node and has its value replaced in place, with no modCount
        // change and no resize, and the old value is returned.
        ChainedEntry e = getEntry(key);
        if (e != null)
        {
            return (V) e.setValue(value);
        }
        int hash = hash(key);
        int index = hash & (table.length - 1);
        // The current bucket head becomes the new node's next, so the new node is prepended.
        table[index] = entryAllocator.obtain(hash, key, value, table[index]);
        modCount++;
        // size is raised before it is compared, so the table doubles as soon as size exceeds the
        // threshold, e.g. on the 13th entry at capacity 16.
        if (++size > threshold)
        {
            resize();
        }
        return null;
    }

    private void resize()
    {
        ChainedEntry[] oldTable = table;
        // Doubling means each node stays at its index or moves to index plus the old length; nodes
        // are relinked, not reallocated, and their order within a bucket is reversed.
        ChainedEntry[] newTable = new ChainedEntry[oldTable.length << 1];
        for (ChainedEntry head : oldTable)
        {
            for (ChainedEntry e = head, next; e != null; e = next)
            {
                // next is saved first, because relinking e overwrites e.next.
                next = e.next;
                int index = e.hash & (newTable.length - 1);
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
        table = newTable;
        threshold = (int) (newTable.length * LOAD_FACTOR);
    }

    @Override
    public V remove(Object key)
    {
        // Returns null both for a missing key and for a key mapped to null.
        ChainedEntry e = removeEntryForKey(key);
        if (e == null)
        {
            return null;
        }
        V value = (V) e.value;
        entryAllocator.allocate(e);
        return value;
    }

    /**
     * Unlinks and returns the entry of the key, or null; the caller gives it back to the allocator.
     */
    final ChainedEntry removeEntryForKey(Object key)
    {
        int hash = hash(key);
        int index = hash & (table.length - 1);
        // prev tracks the node before e so it can be unlinked from the middle of a chain; with
        // prev null, e is the bucket head.
        for (ChainedEntry e = table[index], prev = null; e != null; prev = e, e = e.next)
        {
            if (e.hash == hash && Objects.equals(key, e.key))
            {
                if (prev == null)
                {
                    table[index] = e.next;
                }
                else
                {
                    prev.next = e.next;
                }
                size--;
                modCount++;
                return e;
            }
        }
        return null;
    }

    @Override
    public void clear()
    {
        // modCount is raised once for the whole clear, which is enough for the iterators to see
        // the change.
        modCount++;
        for (int i = 0; i < table.length; i++)
        {
            for (ChainedEntry e = table[i], next; e != null; e = next)
            {
                // next is read before the node is handed to the allocator, so the walk never
                // relies on a node after it has been given back.
                next = e.next;
                entryAllocator.allocate(e);
            }
            table[i] = null;
        }
        size = 0;
    }

    Iterator valueIterator()
    {
        return new ValueIterator(this);
    }

    @Override
    public Set<K> keySet()
    {
        // A new view is made on each call; it reads size directly, so it always reflects the map's
        // current contents.
        return new AbstractSet<K>()
        {
            public Iterator<K> iterator()
            {
                return new KeyIterator(ChainedHashMap.this);
            }

            public int size()
            {
                return size;
            }

            public boolean contains(Object o)
            {
                return containsKey(o);
            }
        };
    }

    @Override
    public Collection<V> values()
    {
        return new ValuesView(this);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        return new AbstractSet<Map.Entry<K, V>>()
        {
            public Iterator<Map.Entry<K, V>> iterator()
            {
                return new EntryIterator(ChainedHashMap.this);
            }

            public int size()
            {
                return size;
            }
        };
    }
}
