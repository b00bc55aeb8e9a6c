package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the highest exit call id seen in the exit points a continued transaction arrives with, so the ids of the
 * transaction manager's own exit calls follow it.
 */
public class ExitIdGenerator {
    private final AtomicLong lastExitId = new AtomicLong();

    public void setLastExitId(Long id) {
        long value = id.longValue();
        long last;
        while ((last = lastExitId.get()) < value && !lastExitId.compareAndSet(last, value)) {
        }
    }

    public long getLastExitId() {
        return lastExitId.get();
    }
}
