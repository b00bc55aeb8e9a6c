/*
 * Keeps one counter per business-transaction id in a concurrent map. getOrCreate creates a counter
 * the first time an id is looked up, and resetAll zeroes the counters in place.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.Counter;

public class TransactionStatsRegistry {
    private final TrackedConcurrentMap<Long, Counter> statsById = new TrackedConcurrentMap<>();

    /**
     * Counters are set to zero but not removed, so Counter references already handed out by
     * getOrCreate still count into the map.
     */
    void resetAll() {
        int n = ConstantsHolder.flag;
        IteratorAdapter it = this.statsById.keyIterator();
        while (it.hasNext()) {
            Long id = (Long)it.next();
            this.statsById.get(id).setValue(0);
            if (n == 0) continue;
            return;
        }
    }

    public Counter getOrCreate(long btId) {
        // The putIfAbsent is followed by a second read, so concurrent first calls for the same id
        // all get the single counter that was stored first.
        Counter registry = this.statsById.get(btId);
        if (registry == null) {
            this.statsById.putIfAbsent(btId, new ConcurrentInteger(0));
            return this.statsById.get(btId);
        }
        return registry;
    }
}
