package com.fenvetra.ee;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out the ids of definitions the agent builds itself (custom exit points read from a local activity
 * configuration), one after the other for the life of the agent.
 */
public class IdGenerator {
    private static final AtomicLong lastId = new AtomicLong();

    public static long nextId() {
        return lastId.incrementAndGet();
    }
}
