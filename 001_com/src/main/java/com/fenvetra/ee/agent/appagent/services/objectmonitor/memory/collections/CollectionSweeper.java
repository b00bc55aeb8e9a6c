package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryMonitorController;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

/**
 * Watches for the end of a capture: once the collector is closed and drained and the controller's collector has
 * nothing more, it shuts the controller down.
 */
public class CollectionSweeper implements RunnableTask {
    private static final long PERIOD_SECONDS = 30L;

    private final ObjectCollector reaper;
    private final Logger log;
    private final MemoryMonitorController controller;
    private volatile boolean idle;
    private PendingResult task;

    public CollectionSweeper(ObjectCollector reaper, Logger log, MemoryMonitorController controller) {
        this.reaper = reaper;
        this.log = log;
        this.controller = controller;
    }

    public synchronized void start() {
        idle = false;
        task = ConfigurationRegistry.getRegistry().getSlice(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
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
        if (idle || !reaper.isIdle() || (controller.getCollector() != null && !controller.getCollector().isIdle())) {
            return;
        }
        stop(null);
        controller.shutdown();
    }
}
