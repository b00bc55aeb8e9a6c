package com.fenvetra.ee.util;

/**
 * Runs a task once on a daemon thread of its own.
 */
public final class AsyncRunner {
    private AsyncRunner() {
    }

    public static Thread start(Runnable task) {
        Thread thread = new Thread(task, task.getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
