package com.fenvetra.ee.controller.api.dto.transactionmonitor;

/**
 * Starting values of the running maximum and minimum of the times an exit call took: the first time taken
 * replaces both.
 */
public final class PollTask {
    private PollTask() {
    }

    public static int initialMaxTime() {
        return 0;
    }

    public static int initialMinTime() {
        return Integer.MAX_VALUE;
    }
}
