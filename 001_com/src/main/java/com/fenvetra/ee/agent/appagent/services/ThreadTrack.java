package com.fenvetra.ee.agent.appagent.services;

/**
 * The last state seen of one monitored thread, and where its changes are written.
 */
class ThreadTrack {
    public static int snapshotThreadLimitKey;

    private final ThreadReporter reporter;
    private Thread.State state;

    ThreadTrack(ThreadReporter reporter) {
        this.reporter = reporter;
    }

    Thread.State getState() {
        return state;
    }

    void setState(Thread.State state) {
        this.state = state;
    }

    ThreadReporter getReporter() {
        return reporter;
    }
}
