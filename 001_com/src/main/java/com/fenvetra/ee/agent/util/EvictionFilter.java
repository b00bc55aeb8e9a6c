package com.fenvetra.ee.agent.util;

/**
 * Decides whether a cache entry may be evicted.
 */
public interface EvictionFilter<K, V> {
    boolean accept(K key, V value);
}
