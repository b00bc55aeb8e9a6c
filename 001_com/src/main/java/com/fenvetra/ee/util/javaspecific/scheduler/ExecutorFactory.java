/*
 * Static factory that builds an AdjustableScheduledExecutor of a given size, optionally with a
 * caller's ThreadFactory, and wraps it in a PooledExecutorScheduler returned as a ManagedProvider.
 * The createDefault variants pass a null logger. The class also holds process-wide settings: a
 * default pool size read through getPoolSize, and the debugMode flag read elsewhere in the
 * package.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ManagedProvider;

import java.util.concurrent.ThreadFactory;

public class ExecutorFactory {

    /**
     * Volatile, so a size set by one thread is seen by later readers of getPoolSize. resetPoolSize
     * sets it back to 0.
     */
    private static volatile int poolSize = 0;

    private ExecutorFactory() {

    }

    private static AdjustableScheduledExecutor createSingle(int size) {
        return new SleepingScheduledExecutor(size);
    }

    private static AdjustableScheduledExecutor createSingleWithFactory(
            int size, ThreadFactory factory) {
        return new SleepingThreadFactoryExecutor(size,
                factory);
    }

    public static ManagedProvider create(int size, AgentLogger logger) {
        return wrap(createSingle(size), logger);
    }

    public static ManagedProvider createWithFactory(int size,
            ThreadFactory factory, AgentLogger logger) {
        return wrap(createSingleWithFactory(size, factory), logger);
    }

    private static ManagedProvider wrap(final AdjustableScheduledExecutor ex,
            AgentLogger logger) {
        final ManagedProvider adapter = new PooledExecutorScheduler(ex, logger);
        return adapter;
    }

    /**
     * @param newSize
     *            The size the default pool to be
     */
    public static void setDefaultPoolSize(int newSize) {
        poolSize = newSize;
    }

    public static void resetPoolSize() {
        poolSize = 0;
    }

    public static ManagedProvider createDefault(int level) {
        return create(level, null);
    }

    public static ManagedProvider createDefaultWithFactory(int level,
            ThreadFactory factory) {
        return createWithFactory(level, factory, null);
    }

    /**
     * Public mutable flag, read by PooledExecutorScheduler.setLogger and
     * RunnableTracker.findField.
     */
    public static boolean debugMode = false;

    static int getPoolSize() {
        return poolSize;
    }

}
