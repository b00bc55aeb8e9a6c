package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Each period: moves the objects of the pending holders that are still alive into the collector's queue, as tracked
 * objects; the collector is idle while nothing was moved.
 */
class ExpireTask implements RunnableTask {
    private final ObjectCollector collector;

    ExpireTask(ObjectCollector collector, Object unused) {
        this.collector = collector;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        List<ReferenceHolder> pending = ObjectCollector.getPending(collector);
        List<ReferenceHolder> holders;
        synchronized (pending) {
            holders = new ArrayList<ReferenceHolder>(pending);
            pending.clear();
        }
        long now = System.currentTimeMillis();
        LinkedList<TrackedObject> queue = ObjectCollector.getQueue(collector);
        int moved = 0;
        synchronized (queue) {
            for (ReferenceHolder holder : holders) {
                for (Object object : holder.getObjects()) {
                    queue.add(new TrackedObject(object, now));
                    moved++;
                }
            }
        }
        ObjectCollector.incrementAttempts(collector);
        ObjectCollector.setIdle(collector, moved == 0);
    }
}
