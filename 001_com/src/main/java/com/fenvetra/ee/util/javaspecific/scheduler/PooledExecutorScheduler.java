/*
 * Extends ExecutorScheduler with control over an AdjustableScheduledExecutor, which is held both
 * as the inherited executor and as the pool field. Setting a logger creates or stops an
 * ExecutionMonitor and forwards the logger to the pool. reset logs a description of the scheduler
 * and the queue contents. setLevel, purge and flush forward to the pool.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ManagedProvider;

class PooledExecutorScheduler extends ExecutorScheduler implements ManagedProvider {
    private AdjustableScheduledExecutor pool;
    /**
     * Non-null only while a logger is set and debugMode is off.
     */
    private ExecutionMonitor monitor;

    private final static String describeFormat = decode("");

    PooledExecutorScheduler(AdjustableScheduledExecutor provider, AgentLogger logger) {
        super(provider, logger);
        this.pool = provider;
    }

    public boolean accepts(RunnableTask task) {
        return pool.remove2(task);
    }

    /**
     * Acts only when a different logger object is passed. A new non-null logger creates a monitor
     * if none exists, but with debugMode on that monitor is stopped and dropped at once. A null
     * logger stops any monitor. In both cases the pool receives the same logger.
     */
    public synchronized void setLogger(AgentLogger logger) {
        if (this.logger != logger) {
            this.logger = logger;
            if (logger != null) {
                if (monitor == null) {
                    monitor = new ExecutionMonitor(this, logger);
                    if (ExecutorFactory.debugMode) {
                        monitor.stop();
                        monitor = null;
                    }
                }
            } else if (monitor != null) {
                monitor.stop();
                monitor = null;
            }
            if (pool != null)
                pool.setLogger(logger);
        }
    }


    /**
     * Does nothing without a logger. Any failure while describing the scheduler or dumping the
     * queue is logged as an error rather than thrown.
     */
    public void reset() {
        if (logger != null) {
            try {
                if (executor instanceof AdjustableScheduledExecutor) {
                    AdjustableScheduledExecutor ex = (AdjustableScheduledExecutor)executor;
                    logger.info(String.format(describeFormat, toString()));
                    ex.logQueue(logger);
                }
            } catch (Throwable t) {
                logger.error(t.toString(), t);
            }
        }
    }

    /**
     * Passes size to the pool as its maximum queue size.
     */
    public void setLevel(int size) {
        if (pool != null)
            pool.setMaxQueueSize(size);
    }

    public void purge() {
        if (pool != null)
            pool.purge();
    }

    public void flush() {
        if (pool != null)
            pool.initTimeAdjuster();
    }

    // XOR-decodes an obfuscated literal
    private static String decode(String s) {
        // Same position-keyed XOR scheme with its own five keys; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
