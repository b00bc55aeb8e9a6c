/*
 * Routes each key to one segment: hashOf takes the key's hashCode, or its identity hash when
 * IDENTITY_COMPARISONS is set, and hash mixes it, and the top bits of the result pick the segment.
 * get, put, remove and replace each touch only that segment. size, isEmpty, containsValue and
 * clear walk every segment; size locks them all only when two unlocked passes disagree. Null
 * values are refused with NullPointerException, and null keys fail in hashOf unless identity
 * comparisons are on.
 */
package com.fenvetra.ee.util.collections;

import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.Option;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * A concurrent hash map split into {@link Segment}s, whose keys and values may each be held strongly,
 * weakly or softly; entries whose key or value has been reclaimed are dropped as they are met.
 */
public class BoundedCache<K, V> extends AbstractMap<K, V> implements ConcurrentMap<K, V>, Serializable
{
    private static final long serialVersionUID = 1L;

    static final ReferenceType DEFAULT_KEY_TYPE = ReferenceType.WEAK;
    static final ReferenceType DEFAULT_VALUE_TYPE = ReferenceType.STRONG;
    static final int DEFAULT_INITIAL_CAPACITY = 16;
    static final float DEFAULT_LOAD_FACTOR = 0.75f;
    static final int DEFAULT_CONCURRENCY_LEVEL = 16;
    static final int MAXIMUM_CAPACITY = 1 << 30;
    static final int MAX_SEGMENTS = 1 << 16;
    static final int RETRIES_BEFORE_LOCK = 2;

    /**
     * segmentShift and segmentMask pick the segment from the top bits of a hash; they are fixed by
     * the constructor from the segment count.
     */
    final int segmentMask;
    final int segmentShift;
    final Segment<K, V>[] segmentArray;
    boolean identityComparisons;

    transient Set<K> keySet;
    transient Set<Map.Entry<K, V>> entrySet;
    transient Collection<V> values;

    public BoundedCache(int initialCapacity, float loadFactor, int concurrencyLevel, ReferenceType keyType,
                        ReferenceType valueType, EnumSet<Option> options)
    {
        // Written as !(loadFactor > 0) so that NaN is rejected as well as zero and negative
        // values.
        if (!(loadFactor > 0) || initialCapacity < 0 || concurrencyLevel <= 0)
        {
            throw new IllegalArgumentException();
        }
        if (concurrencyLevel > MAX_SEGMENTS)
        {
            concurrencyLevel = MAX_SEGMENTS;
        }
        // Rounds the segment count up to a power of two: concurrencyLevel 10 gives ssize 16 and
        // sshift 4, so segmentShift is 28 and segmentMask is 15.
        int sshift = 0;
        int ssize = 1;
        while (ssize < concurrencyLevel)
        {
            ++sshift;
            ssize <<= 1;
        }
        segmentShift = 32 - sshift;
        segmentMask = ssize - 1;
        this.segmentArray = Segment.newSegmentArray(ssize);
        if (initialCapacity > MAXIMUM_CAPACITY)
        {
            initialCapacity = MAXIMUM_CAPACITY;
        }
        // Splits the capacity over the segments, rounding up: 100 over 16 segments gives 6, then 7
        // since 6 * 16 < 100.
        int c = initialCapacity / ssize;
        if (c * ssize < initialCapacity)
        {
            ++c;
        }
        // Each segment starts at the next power of two at or above that share, so 7 becomes 8;
        // initialCapacity 0 leaves every segment at 1.
        int cap = 1;
        while (cap < c)
        {
            cap <<= 1;
        }
        // A null options set means no options, so keys are compared with equals.
        identityComparisons = options != null && options.contains(Option.IDENTITY_COMPARISONS);
        for (int i = 0; i < this.segmentArray.length; ++i)
        {
            this.segmentArray[i] = new Segment<K, V>(cap, loadFactor, keyType, valueType, identityComparisons);
        }
    }

    public BoundedCache(int initialCapacity, float loadFactor, int concurrencyLevel)
    {
        this(initialCapacity, loadFactor, concurrencyLevel, DEFAULT_KEY_TYPE, DEFAULT_VALUE_TYPE, null);
    }

    public BoundedCache(int initialCapacity, float loadFactor)
    {
        this(initialCapacity, loadFactor, DEFAULT_CONCURRENCY_LEVEL);
    }

    public BoundedCache(int initialCapacity, ReferenceType keyType, ReferenceType valueType)
    {
        this(initialCapacity, DEFAULT_LOAD_FACTOR, DEFAULT_CONCURRENCY_LEVEL, keyType, valueType, null);
    }

    public BoundedCache(ReferenceType keyType, ReferenceType valueType)
    {
        this(DEFAULT_INITIAL_CAPACITY, keyType, valueType);
    }

    public BoundedCache(ReferenceType keyType, ReferenceType valueType, EnumSet<Option> options)
    {
        this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, DEFAULT_CONCURRENCY_LEVEL, keyType, valueType, options);
    }

    public BoundedCache(Option option)
    {
        this(DEFAULT_KEY_TYPE, DEFAULT_VALUE_TYPE, EnumSet.of(option));
    }

    public BoundedCache(int initialCapacity)
    {
        this(initialCapacity, DEFAULT_LOAD_FACTOR, DEFAULT_CONCURRENCY_LEVEL);
    }

    public BoundedCache()
    {
        this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, DEFAULT_CONCURRENCY_LEVEL);
    }

    /**
     * Mixes the bits so that keys whose hashCodes differ only in low bits also differ in the top
     * bits that segmentFor reads.
     */
    private static int hash(int h)
    {
        h += (h << 15) ^ 0xffffcd7d;
        h ^= (h >>> 10);
        h += (h << 3);
        h ^= (h >>> 6);
        h += (h << 2) + (h << 14);
        return h ^ (h >>> 16);
    }

    final Segment<K, V> segmentFor(int hash)
    {
        // With shift 28 and mask 15, hash 0xA1234567 gives 0xA, that is segment 10; with a single
        // segment the shift is 32 and the mask 0, so any hash maps to segment 0.
        return segmentArray[(hash >>> segmentShift) & segmentMask];
    }

    private int hashOf(Object key)
    {
        // In identity mode a null key gets identity hash 0 here; otherwise key.hashCode() throws
        // for null.
        return hash(identityComparisons ? System.identityHashCode(key) : key.hashCode());
    }

    @Override
    public boolean isEmpty()
    {
        final Segment<K, V>[] segments = this.segmentArray;
        // modCounts from the first pass are kept so the second pass can detect a segment that
        // changed in between.
        int[] mc = new int[segments.length];
        int mcsum = 0;
        for (int i = 0; i < segments.length; ++i)
        {
            if (segments[i].count != 0)
            {
                return false;
            }
            mcsum += mc[i] = segments[i].modCount;
        }
        // If every modCount is zero, no segment has ever changed, so the zero counts already prove
        // emptiness; otherwise a change between passes makes it report non-empty even when all
        // counts read zero.
        if (mcsum != 0)
        {
            for (int i = 0; i < segments.length; ++i)
            {
                if (segments[i].count != 0 || mc[i] != segments[i].modCount)
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int size()
    {
        final Segment<K, V>[] segments = this.segmentArray;
        long sum = 0;
        long check = 0;
        int[] mc = new int[segments.length];
        // Up to two unlocked attempts: each sums counts and modCounts, then sums counts again, and
        // sets check to -1 when any modCount moved, so only a stable pass gives check == sum.
        for (int k = 0; k < RETRIES_BEFORE_LOCK; ++k)
        {
            check = 0;
            sum = 0;
            int mcsum = 0;
            for (int i = 0; i < segments.length; ++i)
            {
                sum += segments[i].count;
                mcsum += mc[i] = segments[i].modCount;
            }
            // When all modCounts are zero, check stays 0 and matches only a zero sum.
            if (mcsum != 0)
            {
                for (int i = 0; i < segments.length; ++i)
                {
                    check += segments[i].count;
                    if (mc[i] != segments[i].modCount)
                    {
                        check = -1;
                        break;
                    }
                }
            }
            if (check == sum)
            {
                break;
            }
        }
        // Both attempts were disturbed, so every segment is locked in index order, counted, then
        // unlocked.
        if (check != sum)
        {
            sum = 0;
            for (int i = 0; i < segments.length; ++i)
            {
                segments[i].lock();
            }
            for (int i = 0; i < segments.length; ++i)
            {
                sum += segments[i].count;
            }
            for (int i = 0; i < segments.length; ++i)
            {
                segments[i].unlock();
            }
        }
        // The sum is a long, so a total above Integer.MAX_VALUE is clamped to it rather than
        // wrapping to a negative int.
        return sum > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) sum;
    }

    @Override
    public V get(Object key)
    {
        int hash = hashOf(key);
        return segmentFor(hash).get(key, hash);
    }

    @Override
    public boolean containsKey(Object key)
    {
        int hash = hashOf(key);
        return segmentFor(hash).containsKey(key, hash);
    }

    @Override
    public boolean containsValue(Object value)
    {
        // Segments are scanned one after another without locking them all, so a value moved
        // between segments during the scan can be missed.
        if (value == null)
        {
            throw new NullPointerException();
        }
        final Segment<K, V>[] segments = this.segmentArray;
        for (int i = 0; i < segments.length; ++i)
        {
            if (segments[i].containsValue(value))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public V put(K key, V value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        int hash = hashOf(key);
        return segmentFor(hash).put(key, hash, value, false);
    }

    public V putIfAbsent(K key, V value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        int hash = hashOf(key);
        return segmentFor(hash).put(key, hash, value, true);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        // Entries are put one at a time, not atomically; a null value stops the loop with an
        // exception after the earlier entries have been stored.
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet())
        {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public V remove(Object key)
    {
        int hash = hashOf(key);
        // Passes no expected value, unlike remove(key, value), so the mapping is removed whatever
        // its value.
        return segmentFor(hash).removeEntry(key, hash, null, false);
    }

    public boolean remove(Object key, Object value)
    {
        int hash = hashOf(key);
        // The hash is computed before the null check, so a null key still throws in non-identity
        // mode even with a null value.
        if (value == null)
        {
            return false;
        }
        return segmentFor(hash).removeEntry(key, hash, value, false) != null;
    }

    public boolean replace(K key, V oldValue, V newValue)
    {
        if (oldValue == null || newValue == null)
        {
            throw new NullPointerException();
        }
        int hash = hashOf(key);
        return segmentFor(hash).replaceIfEquals(key, hash, oldValue, newValue);
    }

    public V replace(K key, V value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        int hash = hashOf(key);
        return segmentFor(hash).replaceValue(key, hash, value);
    }

    @Override
    public void clear()
    {
        // Segments are cleared one after another, so an entry put into an already cleared segment
        // during the loop survives.
        for (int i = 0; i < segmentArray.length; ++i)
        {
            segmentArray[i].clear();
        }
    }

    /**
     * Removes the entries whose key or value has been reclaimed.
     */
    public void purgeStaleEntries()
    {
        for (int i = 0; i < segmentArray.length; ++i)
        {
            segmentArray[i].expungeStaleEntries();
        }
    }

    @Override
    public Set<K> keySet()
    {
        Set<K> ks = keySet;
        // Each view is created on first use and cached in a transient field; all views delegate to
        // the map, so their changes affect it directly.
        return (ks != null) ? ks : (keySet = new AbstractSet<K>()
        {
            public Iterator<K> iterator()
            {
                return new SegmentKeyIterator(BoundedCache.this);
            }

            public int size()
            {
                return BoundedCache.this.size();
            }

            public boolean isEmpty()
            {
                return BoundedCache.this.isEmpty();
            }

            public boolean contains(Object o)
            {
                return BoundedCache.this.containsKey(o);
            }

            public boolean remove(Object o)
            {
                return BoundedCache.this.remove(o) != null;
            }

            public void clear()
            {
                BoundedCache.this.clear();
            }
        });
    }

    @Override
    public Collection<V> values()
    {
        Collection<V> vs = values;
        return (vs != null) ? vs : (values = new AbstractCollection<V>()
        {
            public Iterator<V> iterator()
            {
                return new SegmentValueIterator(BoundedCache.this);
            }

            public int size()
            {
                return BoundedCache.this.size();
            }

            public boolean isEmpty()
            {
                return BoundedCache.this.isEmpty();
            }

            public boolean contains(Object o)
            {
                return BoundedCache.this.containsValue(o);
            }

            public void clear()
            {
                BoundedCache.this.clear();
            }
        });
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        Set<Map.Entry<K, V>> es = entrySet;
        return (es != null) ? es : (entrySet = new AbstractSet<Map.Entry<K, V>>()
        {
            public Iterator<Map.Entry<K, V>> iterator()
            {
                return new SegmentEntryIterator(BoundedCache.this);
            }

            public boolean contains(Object o)
            {
                if (!(o instanceof Map.Entry))
                {
                    return false;
                }
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                // Compares with equals against the current value even in identity mode; an entry
                // with a null value never matches, because stored values are never null.
                V v = BoundedCache.this.get(e.getKey());
                return v != null && v.equals(e.getValue());
            }

            public boolean remove(Object o)
            {
                if (!(o instanceof Map.Entry))
                {
                    return false;
                }
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                return BoundedCache.this.remove(e.getKey(), e.getValue());
            }

            public int size()
            {
                return BoundedCache.this.size();
            }

            public boolean isEmpty()
            {
                return BoundedCache.this.isEmpty();
            }

            public void clear()
            {
                BoundedCache.this.clear();
            }
        });
    }
}
