package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.ObjectCollector;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.PeriodicMemoryTask;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TrackedObject;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each period, drains the collector's queue and hands what it took to the controller: as one batch, or one batch per
 * object when batching is off. It is idle while the queue gives nothing.
 */
public class MemoryCollector extends PeriodicMemoryTask {

    private final MemoryMonitorController controller;
    private final ObjectCollector reaper;
    private volatile boolean batchEnabled;

    MemoryCollector(Logger log, MemoryMonitorController controller, ObjectCollector reaper) {
        super(log);
        this.controller = controller;
        this.reaper = reaper;
    }

    public synchronized void start(boolean batchEnabled) {
        this.batchEnabled = batchEnabled;
        schedule();
    }


    public void run() {
        TrackedObject[] drained = reaper.drain();
        idle = drained.length == 0;
        if (idle) {
            return;
        }
        if (batchEnabled) {
            controller.addBatch(new ArrayList<TrackedObject>(Arrays.asList(drained)));
            return;
        }
        for (TrackedObject object : drained) {
            ArrayList<TrackedObject> single = new ArrayList<TrackedObject>(1);
            single.add(object);
            controller.addBatch(single);
        }
    }
}
