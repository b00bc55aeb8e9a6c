package com.fenvetra.ee.agent.appagent.services;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tracked instances of one class, held weakly so that tracking never keeps them alive.
 */
public class InstanceBucket<T extends TrackedInstance> {
    public static boolean guard;
    private final Map<T, Boolean> instances = Collections.synchronizedMap(new WeakHashMap<T, Boolean>());

    public Map<T, Boolean> getInstances() {
        return instances;
    }
}
