/*
 * Each period, drains the controller's batches of tracked objects and sends a memory event with
 * the class name and size of each object whose element count or array length is at least the limit
 * given to start. After a run that drained no batch, the sink counts as idle.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryMonitorController;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Each period, takes the controller's batches and reports, as a memory event, each collection, map or array still
 * alive whose size reached the limit.
 */
public class ReportSink extends PeriodicMemoryTask {

    private final MemoryMonitorController controller;
    /**
     * Volatile because start writes it while run reads it on the scheduler's thread.
     */
    private volatile int limit;

    public ReportSink(Logger log, MemoryMonitorController controller) {
        super(log);
        this.controller = controller;
    }

    public synchronized void start(int limit) {
        // The limit is set before scheduling, so the first run already sees it.
        this.limit = limit;
        schedule();
    }


    public void run() {
        ArrayList<ArrayList<TrackedObject>> batches = new ArrayList<ArrayList<TrackedObject>>();
        controller.drainBatches(batches);
        idle = batches.isEmpty();
        for (ArrayList<TrackedObject> batch : batches) {
            for (TrackedObject tracked : batch) {
                // An object already collected gives null, for which sizeOf returns -1, below any
                // non-negative limit.
                Object object = tracked.get();
                int size = sizeOf(object);
                // With limit 1000, a map holding 1200 entries sends "java.util.HashMap 1200".
                if (size >= limit) {
                    controller.sendEvent(object.getClass().getName() + " " + size);
                }
            }
        }
    }

    private static int sizeOf(Object object) {
        if (object instanceof Collection) {
            return ((Collection<?>) object).size();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).size();
        }
        if (object != null && object.getClass().isArray()) {
            return Array.getLength(object);
        }
        // Any object that is not a collection, map or array yields -1.
        return -1;
    }
}
