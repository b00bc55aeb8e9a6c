package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Marks, for the current thread, that the agent is already inside a guarded step (e.g. reporting an HTTP error), so
 * that calls the step makes itself are not handled again.
 */
public class ReentrancyGuard {
    private final ThreadLocal<Boolean> active = new ThreadLocal<Boolean>();

    public boolean isActive() {
        return active.get() != null;
    }

    public void setActive(final boolean on) {
        if (on) active.set(Boolean.TRUE);
        else active.remove();
    }
}
