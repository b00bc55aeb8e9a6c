package com.fenvetra.ee.agent.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A map of long keys to long values kept in open-addressed arrays; an absent key reads as 0. A removed slot
 * stays marked used so that lookups probe past it, and is taken again by the next insert of its chain.
 * Iterating it gives each entry as a snapshot whose totalNanos is the key and maxNanos the value.
 */
public class Store implements Iterable<TimingSnapshot> {
    public static boolean debugFlag;
    public static boolean verbose;
    public static boolean stopOnFirst;
    public static boolean flowFlag;
    public static boolean active;

    long[] keys;
    long[] values;
    boolean[] present;
    private boolean[] used;
    private int size;
    private int usedCount;

    public Store() {
        allocate(16);
    }

    private void allocate(int capacity) {
        keys = new long[capacity];
        values = new long[capacity];
        present = new boolean[capacity];
        used = new boolean[capacity];
        size = 0;
        usedCount = 0;
    }

    /** @return the slot of key, or -1 */
    private int find(long key) {
        int mask = keys.length - 1;
        for (int i = hash(key) & mask; used[i]; i = (i + 1) & mask) {
            if (present[i] && keys[i] == key) {
                return i;
            }
        }
        return -1;
    }

    private static int hash(long key) {
        long h = key * 0x9E3779B97F4A7C15L;
        return (int) (h ^ (h >>> 32));
    }

    public long get(long key) {
        int i = find(key);
        return i < 0 ? 0L : values[i];
    }

    public boolean containsKey(long key) {
        return find(key) >= 0;
    }

    /** @return the previous value of key, or 0 */
    public long put(long key, long value) {
        int i = find(key);
        if (i >= 0) {
            long old = values[i];
            values[i] = value;
            return old;
        }
        if ((usedCount + 1) * 4 > keys.length * 3) {
            rehash(size * 4 > keys.length ? keys.length * 2 : keys.length);
        }
        int mask = keys.length - 1;
        i = hash(key) & mask;
        while (present[i]) {
            i = (i + 1) & mask;
        }
        if (!used[i]) {
            used[i] = true;
            usedCount++;
        }
        keys[i] = key;
        values[i] = value;
        present[i] = true;
        size++;
        return 0L;
    }

    /** @return the value key had, or 0 */
    public long remove(long key) {
        int i = find(key);
        if (i < 0) {
            return 0L;
        }
        present[i] = false;
        size--;
        return values[i];
    }

    /** Removes the keys the matcher matches; @return how many were removed */
    public int count(LongMatcher matcher) {
        int removed = 0;
        for (int i = 0; i < keys.length; i++) {
            if (present[i] && matcher.matches(keys[i])) {
                present[i] = false;
                size--;
                removed++;
            }
        }
        return removed;
    }

    private void rehash(int capacity) {
        long[] oldKeys = keys;
        long[] oldValues = values;
        boolean[] oldPresent = present;
        allocate(capacity);
        for (int i = 0; i < oldKeys.length; i++) {
            if (oldPresent[i]) {
                put(oldKeys[i], oldValues[i]);
            }
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        allocate(16);
    }

    public Iterator<TimingSnapshot> iterator() {
        return new Iterator<TimingSnapshot>() {
            private final TimingSnapshot entry = new TimingSnapshot();
            private int next = advance(0);

            private int advance(int from) {
                while (from < keys.length && !present[from]) {
                    from++;
                }
                return from;
            }

            public boolean hasNext() {
                return next < keys.length;
            }

            public TimingSnapshot next() {
                if (next >= keys.length) {
                    throw new NoSuchElementException();
                }
                entry.count = next;
                entry.totalNanos = keys[next];
                entry.maxNanos = values[next];
                next = advance(next + 1);
                return entry;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /** @return the keys present now, each iterated as a sample whose nanos is the key */
    public Keys keys() {
        return new Keys();
    }

    /** The keys of the store at the time it was asked for them. */
    public final class Keys implements Iterable<TimingSample> {
        private final long[] snapshot;

        Keys() {
            snapshot = new long[size];
            int n = 0;
            for (int i = 0; i < keys.length; i++) {
                if (present[i]) {
                    snapshot[n++] = keys[i];
                }
            }
        }

        public long[] toArray() {
            return snapshot.clone();
        }

        public Iterator<TimingSample> iterator() {
            return new Iterator<TimingSample>() {
                private final TimingSample cursor = new TimingSample();
                private int next;

                public boolean hasNext() {
                    return next < snapshot.length;
                }

                public TimingSample next() {
                    if (next >= snapshot.length) {
                        throw new NoSuchElementException();
                    }
                    cursor.count = next;
                    cursor.nanos = snapshot[next++];
                    return cursor;
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
