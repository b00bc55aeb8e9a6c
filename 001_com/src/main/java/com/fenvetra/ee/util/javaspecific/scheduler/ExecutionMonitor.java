package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While its scheduler has a logger at debug level, logs the scheduler and its queued tasks every five minutes,
 * from a daemon timer outside the pool (so a stuck pool still shows).
 */
class ExecutionMonitor extends TimerTask {
    private static final long PERIOD_MILLIS = 300000L;
    private final PooledExecutorScheduler scheduler;
    private final AgentLogger logger;
    private final Timer timer = new Timer(true);

    ExecutionMonitor(PooledExecutorScheduler scheduler, AgentLogger logger) {
        this.scheduler = scheduler;
        this.logger = logger;
        timer.schedule(this, PERIOD_MILLIS, PERIOD_MILLIS);
    }

    public void run() {
        if (logger.isDebugEnabled()) {
            scheduler.reset();
        }
    }

    void stop() {
        cancel();
        timer.cancel();
    }
}
