package com.fenvetra.ee.util.memory;

/**
 * Told when a measurement stopped at the calculator's object limit.
 */
public interface MemoryEventListener {
    public void onLimitReached(String name, int limit);
}
