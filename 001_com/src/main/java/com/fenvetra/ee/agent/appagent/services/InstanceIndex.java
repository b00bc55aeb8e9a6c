/*
 * A single process-wide holder of the class-to-bucket map; callers get it through getInstance and
 * change the map directly.
 */
package com.fenvetra.ee.agent.appagent.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The buckets of tracked instances, one per class.
 */
public class InstanceIndex {
    private static final InstanceIndex instance = new InstanceIndex();
    /**
     * A ConcurrentHashMap, so threads need no lock; null keys and null values are rejected.
     */
    private final Map<Class, InstanceBucket> buckets = new ConcurrentHashMap<Class, InstanceBucket>();

    public static InstanceIndex getInstance() {
        return instance;
    }

    public Map<Class, InstanceBucket> getBuckets() {
        return buckets;
    }
}
