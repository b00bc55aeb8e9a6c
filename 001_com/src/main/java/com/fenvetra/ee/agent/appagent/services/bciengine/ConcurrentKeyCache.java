/*
 * Holds a concurrent map from names to flags and exposes its key set as a read-only live view, so
 * readers see names as they are added but cannot change the set. The owner argument is not stored.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ConcurrentKeyCache
{
    public final Map<String, Boolean> names;
    public final Set<String> keys;

    private ConcurrentKeyCache()
    {
        this.names = new ConcurrentHashMap();
        this.keys = Collections.unmodifiableSet(this.names.keySet());
    }

    ConcurrentKeyCache(InterceptorBinding2 owner)
    {
        this();
    }
}
