package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;

/**
 * The calls of one tracked name within one batch, and whether they passed the local threshold.
 */
class CallRecord {
    private final Counter counter = new ConcurrentInteger(0);
    private volatile boolean flagged;

    public Counter getCounter() {
        return counter;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
