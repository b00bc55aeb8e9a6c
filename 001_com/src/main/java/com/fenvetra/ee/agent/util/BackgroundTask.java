/*
 * Runs a BackgroundWorker thread for this task; start must precede stop, which interrupts it.
 */
package com.fenvetra.ee.agent.util;

public class BackgroundTask {
    private Thread worker;

    public void start() {
        worker = new BackgroundWorker(this);
        worker.start();
    }

    public void stop() {
        worker.interrupt();
    }
}
