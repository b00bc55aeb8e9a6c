/*
 * Keeps weak references to the objects offered to one collector, up to the collector's capacity;
 * getObjects returns the ones not yet garbage collected.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects offered to the collector since its last collect, held weakly; at most the collector's capacity.
 */
class ReferenceHolder {
    private final ObjectCollector owner;
    private final List<WeakReference<Object>> references = new ArrayList<WeakReference<Object>>();

    ReferenceHolder(ObjectCollector owner) {
        this.owner = owner;
    }

    synchronized void add(Object object) {
        // Capacity is read on each add, and offers beyond it are dropped: with capacity 2, a third
        // add is ignored.
        if (references.size() < ObjectCollector.getCapacity(owner)) {
            references.add(new WeakReference<Object>(object));
        }
    }

    synchronized List<Object> getObjects() {
        List<Object> live = new ArrayList<Object>(references.size());
        // Cleared references are skipped but not removed, so they still count toward capacity.
        for (WeakReference<Object> reference : references) {
            Object object = reference.get();
            if (object != null) {
                live.add(object);
            }
        }
        return live;
    }
}
