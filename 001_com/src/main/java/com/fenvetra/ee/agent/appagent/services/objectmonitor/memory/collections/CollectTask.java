/*
 * Hands the collector's current holder to the pending list and swaps in a fresh one, so later
 * offers go to the new holder while ExpireTask reads the old one.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each collect period: hands the objects offered since the last collect to the pending list and starts a new holder.
 */
class CollectTask implements RunnableTask {
    private final ObjectCollector collector;

    CollectTask(ObjectCollector collector, Object unused) {
        this.collector = collector;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        // Marks the collector started before the draining check, so a run during draining still
        // sets it.
        ObjectCollector.setStarted(collector, true);
        if (ObjectCollector.isDraining(collector)) {
            return;
        }
        AtomicReference<ReferenceHolder> holder = ObjectCollector.getHolder(collector);
        ReferenceHolder collected = holder.get();
        // Nothing happens when there is no holder, or when another thread swapped the holder
        // first.
        if (collected == null || !holder.compareAndSet(collected, new ReferenceHolder(collector))) {
            return;
        }
        List<ReferenceHolder> pending = ObjectCollector.getPending(collector);
        // ExpireTask copies and clears this list under the same lock.
        synchronized (pending) {
            pending.add(collected);
        }
    }
}
