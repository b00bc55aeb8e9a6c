/*
 * Keeps a free list of ChainedHashMap buffers in the list that pool.get returns. acquire reuses a
 * released buffer before allocating a new one over MapBacking(40). Buffers are cleared on release,
 * removeForThread removes the pool's current list, and cleanup refreshes the pool while ignoring
 * errors.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.MapBacking;
import com.fenvetra.ee.util.collections.ChainedHashMap;

import java.util.List;

public class EventBufferPool {

    public static final int MAX_POOL_SIZE = 20;

    private static ThreadLocalCleaner<List<ChainedHashMap>> pool =
            new ListThreadLocal();

    public static ChainedHashMap acquire() {
        List list = pool.get();
        int size = list.size();

        if (size > 0) {
            // Taking from the tail means the list removal needs no element shifting.
            ChainedHashMap h = (ChainedHashMap) list.remove(size - 1);
            return h;
        } else {
            return new ChainedHashMap(new MapBacking(40));
        }
    }

    public static void release(ChainedHashMap list) {
        List freePool = pool.get();
        // Once MAX_POOL_SIZE buffers are held, further released maps are neither cleared nor kept.
        if (freePool.size() < MAX_POOL_SIZE) {
            list.clear();
            freePool.add(list);
        }
    }

    public static void removeForThread() {
        pool.remove();
    }

    public static void cleanup() {
        try {
            // Exceptions are swallowed, so cleanup never passes a failure on to its caller.
            pool.refresh();
        }
        catch (Exception ex) {
        }
    }
}
