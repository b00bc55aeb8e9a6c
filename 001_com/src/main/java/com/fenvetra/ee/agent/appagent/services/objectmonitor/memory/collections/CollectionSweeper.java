package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryMonitorController;
import org.apache.log4j.Logger;

/**
 * Watches for the end of a capture: once the collector is closed and drained and the controller's collector has
 * nothing more, it shuts the controller down.
 */
public class CollectionSweeper extends PeriodicMemoryTask {

    private final ObjectCollector reaper;
    private final MemoryMonitorController controller;

    public CollectionSweeper(ObjectCollector reaper, Logger log, MemoryMonitorController controller) {
        super(log);
        this.idle = false;
        this.reaper = reaper;
        this.controller = controller;
    }

    public synchronized void start() {
        idle = false;
        schedule();
    }


    public void run() {
        if (idle || !reaper.isIdle() || (controller.getCollector() != null && !controller.getCollector().isIdle())) {
            return;
        }
        stop(null);
        controller.shutdown();
    }
}
