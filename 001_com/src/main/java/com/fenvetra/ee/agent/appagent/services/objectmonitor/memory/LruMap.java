package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The names of the monitored objects in the order of their last use. While eviction capture is on, a put of a new
 * key removes the least recently used one and keeps it for getEvicted; callers turn capture on only when the map is
 * full, and hold the map's lock around the three calls.
 */
class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final ObjectMemoryMonitor owner;
    private boolean captureEvicted;
    private Map.Entry<K, V> evicted;

    LruMap(ObjectMemoryMonitor owner) {
        super(16, 0.75f, true);
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (!captureEvicted || evicted != null) {
            return false;
        }
        evicted = new AbstractMap.SimpleImmutableEntry<K, V>(eldest.getKey(), eldest.getValue());
        return true;
    }

    void setCaptureEvicted(boolean captureEvicted) {
        this.captureEvicted = captureEvicted;
    }

    Map.Entry<K, V> getEvicted() {
        return evicted;
    }

    void clearEvicted() {
        captureEvicted = false;
        evicted = null;
    }
}
