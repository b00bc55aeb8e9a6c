package com.fenvetra.ee.agent.util;

/** The thread of a BackgroundTask: it stays alive until the task stops it. */
class BackgroundWorker extends Thread {
    final BackgroundTask task;

    BackgroundWorker(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Thread.sleep(Long.MAX_VALUE);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
