/*
 * Thread-keyed registry of HotspotDetector contexts that other threads share. add and addAll
 * insert under the write lock, call lock() on each context and log its key. contains checks
 * membership under the read lock, and the manager's isIncluded uses it to decide whether a thread
 * counts.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class ContextRegistry {
    /**
     * This is a plain HashMap, so every access here holds readLock or writeLock. A second context
     * with the same key replaces the first.
     */
    private final Map<Long, HotspotDetector> entries = new HashMap<Long, HotspotDetector>();

    static {
        // logPrefix is assigned here although it is declared further down, which Java allows for a
        // static final in an initializer. Each character is XORed with a key picked by its index
        // mod 5.
        String[] strings = {"",};
        char[] chars = strings[0].toCharArray();
        for (int i = 0, l = chars.length; i < l; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 84;
                    break;
                case 1:
                    c ^= 3;
                    break;
                case 2:
                    c ^= 64;
                    break;
                case 3:
                    c ^= 40;
                    break;
                default:
                    c ^= 2;
                    break;
            }
            chars[i] = c;
        }
        logPrefix = new String(chars).intern();
    }

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final Lock readLock = lock.readLock();

    private final Lock writeLock = lock.writeLock();

    ContextRegistry() {
    }

    public void add(HotspotDetector context) {
        writeLock.lock();
        try {
            entries.put(context.getKey(), context);

            // Lock thread
            context.lock();
            HotspotSnapshotManager.getLogger().info(logPrefix + context.getKey() + "");
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The whole set is inserted under one write-lock hold, so a contains call, which needs the
     * read lock, cannot run between two insertions.
     */
    public void addAll(Set<HotspotDetector> contexts) {
        writeLock.lock();
        try {
            for (final HotspotDetector context : contexts) {
                entries.put(context.getKey(), context);

                // Lock thread
                context.lock();
                HotspotSnapshotManager.getLogger().info(logPrefix + context.getKey() + "");
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The threadId is boxed to match the Long keys. For example, isIncluded passes a primitive
     * long, which is autoboxed here.
     */
    public boolean contains(Long threadId) {
        // Read under the shared lock
        readLock.lock();
        try {
            return entries.containsKey(threadId);
        } finally {
            readLock.unlock();
        }
    }

    private static final String logPrefix;
}
