package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.ObjectCollector;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TrackedObject;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each period, drains the collector's queue and hands what it took to the controller: as one batch, or one batch per
 * object when batching is off. It is idle while the queue gives nothing.
 */
public class MemoryCollector implements RunnableTask {
    static final long PERIOD_SECONDS = 30L;

    private final Logger log;
    private final MemoryMonitorController controller;
    private final ObjectCollector reaper;
    private volatile boolean batchEnabled;
    private volatile boolean idle = true;
    private PendingResult task;

    MemoryCollector(Logger log, MemoryMonitorController controller, ObjectCollector reaper) {
        this.log = log;
        this.controller = controller;
        this.reaper = reaper;
    }

    public synchronized void start(boolean batchEnabled) {
        this.batchEnabled = batchEnabled;
        this.task = ConfigurationRegistry.getRegistry().getSlice(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    public synchronized void stop(String message) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        idle = true;
        if (message != null) {
            log.info(message);
        }
    }

    public boolean isIdle() {
        return idle;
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
