/*
 * Runs a task repeatedly once startLatch opens, recording each run's System.nanoTime duration,
 * then counts down doneLatch so a coordinator can await every worker.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.concurrent.CountDownLatch;

public class TimedTask implements Runnable {

    private final Runnable task;
    private final long[] durations;
    private final CountDownLatch startLatch;
    private final CountDownLatch doneLatch;

    public TimedTask(Runnable task, int iterationCount,
            CountDownLatch startLatch, CountDownLatch doneLatch) {
        this.task = task;
        this.startLatch = startLatch;
        this.doneLatch = doneLatch;

        // One slot per run; slots not reached because stopRequested was true stay 0. A negative
        // count throws NegativeArraySizeException.
        this.durations = new long[iterationCount];
    }

    public void run() {
        boolean stop = SpinTreeTask.stopRequested;

        try {
            startLatch.await();

            for (int i = 0; i < durations.length; i++) {
                long startNanos = System.nanoTime();
                task.run();
                long endNanos = System.nanoTime();

                durations[i] = endNanos - startNanos;

                if (stop) {
                    break;
                }
            }

            // An interruption, or an exception from the task, skips this countDown, so a thread
            // awaiting doneLatch keeps waiting for it.
            doneLatch.countDown();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    long[] getDurations() {
        return durations;
    }

}
