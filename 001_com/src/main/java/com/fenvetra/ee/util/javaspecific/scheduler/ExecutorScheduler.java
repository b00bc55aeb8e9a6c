/*
 * Adapts a ScheduledExecutorService to the SliceProvider interface. Each scheduling method wraps
 * the task in a LoggingRunnable, hands it to the executor and returns a FutureHandle. That handle
 * is also stored in the runnable, so disabling the handle makes later runs return early.
 * getSnapshotSince instead wraps a ValueCallable in a CallableAdapter and returns a handle whose
 * get yields that value. AgentTimeUnit is mapped onto TimeUnit, and only seconds and milliseconds
 * are accepted.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.ValueCallable;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ExecutorScheduler implements SliceProvider {
    protected final ScheduledExecutorService executor;
    protected AgentLogger logger;

    ExecutorScheduler(ScheduledExecutorService service, AgentLogger logger) {
        this.executor = service;
        this.logger = logger;
    }

    /**
     * Repeats at a fixed rate. If the executor returns no future, the caller gets null instead of
     * a handle.
     */
    public PendingResult getSlice(RunnableTask task, long interval, long initialDelay, AgentTimeUnit delay) {
        LoggingRunnable runnable = new LoggingRunnable(this, logger, task);
        ScheduledFuture future = executor.scheduleAtFixedRate(
                runnable,
                interval, initialDelay, toTimeUnit(delay));
        if (future != null) {
            return handleOf(future, runnable);
        }
        return null;
    }


    /**
     * Like getSlice but with fixed-delay repetition, so each gap is measured from the end of one
     * run to the start of the next.
     */
    public PendingResult getRollup(RunnableTask task, long interval, long initialDelay, AgentTimeUnit delay) {
        LoggingRunnable runnable = new LoggingRunnable(this, logger, task);
        ScheduledFuture future = executor.scheduleWithFixedDelay(
                runnable,
                interval, initialDelay, toTimeUnit(delay));
        if (future != null) {
            return handleOf(future, runnable);
        }
        return null;
    }

    /**
     * One-shot run after the given delay. There is no null check here, so handleOf gets whatever
     * the executor returns.
     */
    public PendingResult getSliceSince(RunnableTask task, long interval, AgentTimeUnit delay) {
        LoggingRunnable runnable = new LoggingRunnable(this, logger, task);
        ScheduledFuture future = executor.schedule(
                runnable,
                interval, toTimeUnit(delay));
        return handleOf(future, runnable);
    }

    /**
     * The CallableAdapter constructor declares Exception, so any Throwable here, including one
     * from schedule, is rethrown unwrapped through sneakyThrow.
     */
    public PendingResult getSnapshotSince(ValueCallable task, long interval, AgentTimeUnit delay) {
        try {
            ScheduledFuture future = executor.schedule(
                    new CallableAdapter(this, task),
                    interval, toTimeUnit(delay));
            return new FutureHandle(future);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void start() {
        executor.shutdownNow();
    }

    /**
     * Orderly shutdown: work already submitted may still run, and new submissions are rejected.
     */
    public void stop() {
        executor.shutdown();
    }


    /**
     * Links the handle back into the runnable so that setEnabled(false) makes LoggingRunnable skip
     * later runs. The runnable's field is volatile, so worker threads see the link.
     */
    private static FutureHandle handleOf(ScheduledFuture future, LoggingRunnable runnable) {
        FutureHandle handle = new FutureHandle(future);
        runnable.handle = handle;
        return handle;
    }

    /**
     * Any other constant falls out of the switch and throws IllegalArgumentException naming it. A
     * null unit throws NullPointerException at the switch.
     */
    private TimeUnit toTimeUnit(AgentTimeUnit unit) {
        switch (unit) {
            case SECONDS:
                return TimeUnit.SECONDS;
            case MILLISECONDS:
                return TimeUnit.MILLISECONDS;
        }
        throw new IllegalArgumentException(unit.name());
    }

    /**
     * The generic cast lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type exists only so callers can write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
