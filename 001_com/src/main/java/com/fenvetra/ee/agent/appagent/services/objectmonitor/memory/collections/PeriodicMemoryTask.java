package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

/**
 * A task of the memory monitor that runs every 30 seconds on the agent's scheduler once started, until stopped;
 * it is idle when stopped or when its last run found nothing to do.
 */
public abstract class PeriodicMemoryTask implements RunnableTask {
    private static final long PERIOD_SECONDS = 30L;
    protected final Logger log;
    protected volatile boolean idle = true;
    private PendingResult task;

    protected PeriodicMemoryTask(Logger log) {
        this.log = log;
    }

    protected synchronized void schedule() {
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
}
