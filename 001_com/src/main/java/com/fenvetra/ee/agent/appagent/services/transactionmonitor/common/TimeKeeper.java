/*
 * Pairs a fixed LongValueKey with a start time kept in a MutableLong-based TimingSnapshot, plus an
 * active flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.TimingSnapshot;

public class TimeKeeper {
    private LongValueKey valueKey;
    private TimingSnapshot snapshot;
    /**
     * Volatile so a change made on one thread is seen by others calling isActive without locking.
     */
    private volatile boolean active;

    public TimeKeeper(LongValueKey key) {
        snapshot = new MutableLong();
        valueKey = key;
    }

    public LongValueKey getValueKey() {
        return valueKey;
    }

    public void setStartTime(long val) {
        snapshot.setStartTime(val);
    }

    public long getStartTime() {
        return snapshot.getStartTime();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean val) {
        active = val;
    }
}
