package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.lang.ref.WeakReference;

/**
 * A collection the collector took in, held weakly with the time it was taken.
 */
public class TrackedObject {
    private final WeakReference<Object> reference;
    private final long trackedAt;

    TrackedObject(Object object, long trackedAt) {
        this.reference = new WeakReference<Object>(object);
        this.trackedAt = trackedAt;
    }

    public Object get() {
        return reference.get();
    }

    public long getTrackedAt() {
        return trackedAt;
    }
}
