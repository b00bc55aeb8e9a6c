/*
 * Concrete cache that wraps each key in an ObjectKey; the constructors without an expiry pass 0,
 * so those caches are never registered for periodic expiry.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.spi.SliceProvider;

public class DefaultCache<K, V> extends AbstractCache<K, V> {
    public DefaultCache(int maxSize, int evictionPercent) {
        this(maxSize, evictionPercent, null, 0L);
    }

    public DefaultCache(int maxSize, int evictionPercent, String name) {
        this(maxSize, evictionPercent, name, 0L);
    }

    public DefaultCache(int maxSize, int evictionPercent, String name, long expireAfter) {
        super(maxSize, evictionPercent, name, expireAfter);
    }

    public DefaultCache(int maxSize, int evictionPercent, String name, long expireAfter, EvictionFilter<K, V> en) {
        super(maxSize, evictionPercent, name, expireAfter, en);
    }

    public DefaultCache(int maxSize, int evictionPercent, String name, long expireAfter, EvictionFilter<K, V> evictionFilter, SliceProvider s, TaskCallback callback) {
        super(maxSize, evictionPercent, name, expireAfter, evictionFilter, s, callback);
    }

    /**
     * The base class keys its entry map by this wrapper, so put, remove and get on the same key
     * must all produce equal ObjectKeys for the lookups to match.
     */
    @Override
    protected KeyWrapper toKey(K key) {
        return new ObjectKey(this, key);
    }
}
