package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/*
 * The sampling state of a CallStackSampler since its last reset: the current interval and how many samples
 * were taken or refused. The sampler is locked when it ran but every sample was refused.
 */
public class MetricTypes {
    private volatile int interval;
    private volatile int taken;
    private volatile int refused;

    public void recordInterval(int interval) {
        this.interval = interval;
    }

    public void recordSample(boolean taken) {
        if (taken) {
            this.taken++;
        } else {
            this.refused++;
        }
    }

    public void reset() {
        taken = 0;
        refused = 0;
    }

    public boolean isLocked() {
        return refused > 0 && taken == 0;
    }

    @Override
    public String toString() {
        return interval + " " + taken + " " + refused;
    }
}
