package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sampled instances of one monitored object kind. The instances are held weakly so that sampling keeps none of
 * them alive; the ones collected meanwhile are dropped when the queue is read.
 */
class SampleQueue<T> {
    private final List<WeakReference<T>> items = new ArrayList<WeakReference<T>>();

    synchronized boolean add(T item) {
        return items.add(new WeakReference<T>(item));
    }

    synchronized int size() {
        prune();
        return items.size();
    }

    synchronized List<T> getItems() {
        List<T> live = new ArrayList<T>(items.size());
        for (WeakReference<T> ref : items) {
            T item = ref.get();
            if (item != null) {
                live.add(item);
            }
        }
        return live;
    }

    private void prune() {
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
