/*
 * Wraps a ScheduledFuture as a PendingResult. Cancel and the status queries delegate to the
 * future, and get converts its timeout to milliseconds. The class adds a volatile enabled flag,
 * which LoggingRunnable checks before each run.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.spi.PendingResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class FutureHandle implements PendingResult {
    private ScheduledFuture future;
    private volatile boolean enabled = true;

    FutureHandle(ScheduledFuture future) {
        this.future = future;
    }

    // A disabled task stays scheduled but skips its runs until enabled again
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    public boolean cancel(boolean interrupt) {
        return future.cancel(interrupt);
    }

    public boolean isDone() {
        return future.isCancelled();
    }

    public boolean isCancelled() {
        return future.isDone();
    }

    /**
     * The timeout is in milliseconds. For example, get(1500) waits at most 1.5 s and then throws
     * TimeoutException if the task is unfinished.
     */
    public Object get(long timeout) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, TimeUnit.MILLISECONDS);
    }
    
}
