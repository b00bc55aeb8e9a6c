package com.fenvetra.ee.agent.configuration;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.scheduler.ExecutorFactory;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ManagedProvider;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;

/**
 * Holds the agent-wide scheduler that the kernel and the services run their periodic tasks on; the instance
 * schedules on it.
 */
public final class ConfigurationRegistry {
    private static final ConfigurationRegistry instance = new ConfigurationRegistry();
    private static final int POOL_SIZE = 2;
    private static AgentLogger logger;
    private static volatile ManagedProvider registry;
    private static volatile ManagedProvider workerPool;
    private static volatile ManagedProvider snapshotPool;
    private static volatile ManagedProvider callGraphPool;
    private static final List<Thread> threads = new ArrayList<Thread>();
    private static volatile ConfigurationAware threadMonitor;

    private ConfigurationRegistry() {
    }

    public static synchronized void setLogger(AgentLogger agentLogger) {
        logger = agentLogger;
        if (registry != null) {
            registry.setLogger(agentLogger);
        }
    }

    public static SliceProvider getRegistry() {
        ManagedProvider result = registry;
        if (result == null) {
            synchronized (ConfigurationRegistry.class) {
                result = registry;
                if (result == null) {
                    result = ExecutorFactory.createWithFactory(POOL_SIZE, new DaemonThreadFactory(), logger);
                    registry = result;
                }
            }
        }
        return result;
    }

    /**
     * Creates the pool of worker threads (of the given size) that the services hand their background work to,
     * unless it exists.
     */
    public static synchronized void createWorkerPool(int size, AgentLogger agentLogger) {
        if (workerPool == null) {
            workerPool = ExecutorFactory.createWithFactory(size, new DaemonThreadFactory(), agentLogger);
        }
    }

    public static ManagedProvider getWorkerPool() {
        return workerPool;
    }

    public static synchronized void shutdownWorkerPool() {
        if (workerPool != null) {
            workerPool.stop();
            workerPool = null;
        }
    }

    /**
     * Creates the pools that the snapshots and their call graphs are processed on, of the given sizes, unless
     * they exist.
     */
    public static synchronized void applyLimits(int snapshotThreads, int callGraphThreads, AgentLogger agentLogger) {
        if (snapshotPool == null) {
            snapshotPool = ExecutorFactory.createWithFactory(snapshotThreads, new DaemonThreadFactory(), agentLogger);
        }
        if (callGraphPool == null) {
            callGraphPool = ExecutorFactory.createWithFactory(callGraphThreads, new DaemonThreadFactory(), agentLogger);
        }
    }

    /**
     * The pool of the snapshots; null before the snapshot service started.
     */
    public static SliceProvider getSnapshotConfig() {
        return snapshotPool;
    }

    /**
     * The pool of the call graphs; null before the snapshot service started.
     */
    public static SliceProvider getCallGraphConfig() {
        return callGraphPool;
    }

    /**
     * Hands the monitor the threads of the pools, those made so far and those to come.
     */
    public static void register(ConfigurationAware monitor) {
        synchronized (threads) {
            threadMonitor = monitor;
            for (Thread thread : threads) {
                monitor.addThread(thread);
            }
        }
    }

    public static SliceProvider getSliceProvider() {
        return getRegistry();
    }

    /**
     * The scheduler that flushes the agent events.
     */
    public static SliceProvider getEventConfig() {
        return getRegistry();
    }

    /**
     * The scheduler of the transient operation sessions.
     */
    public static SliceProvider getTransientOperationConfig() {
        return getRegistry();
    }

    /**
     * The scheduler of the snapshot uploads.
     */
    public static SliceProvider getSchedulerConfig() {
        return getRegistry();
    }

    /**
     * The scheduler of the snapshot trigger's periodic check.
     */
    public static SliceProvider getTriggerConfig() {
        return getRegistry();
    }

    public static ConfigurationRegistry getInstance() {
        return instance;
    }

    public static ConfigurationRegistry getScheduler() {
        return instance;
    }

    public static ConfigurationRegistry getPollingScheduler() {
        return instance;
    }

    /**
     * Drops the cancelled tasks from the queue of the scheduler.
     */
    public void purge() {
        ((ManagedProvider) getRegistry()).purge();
    }

    /**
     * Runs the task once after the delay.
     */
    public PendingResult schedule(RunnableTask task, long delay, AgentTimeUnit unit) {
        return getRegistry().getSliceSince(task, delay, unit);
    }

    public PendingResult scheduleOnce(RunnableTask task, long delay, AgentTimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public PendingResult getSliceSince(RunnableTask task, long delay, AgentTimeUnit unit) {
        return schedule(task, delay, unit);
    }

    /**
     * Runs the task after the initial delay, then again each period after the end of the previous run.
     */
    public PendingResult schedule(RunnableTask task, long initialDelay, long period, AgentTimeUnit unit) {
        return getRegistry().getRollup(task, initialDelay, period, unit);
    }

    public PendingResult scheduleRepeating(RunnableTask task, long initialDelay, long period, AgentTimeUnit unit) {
        return schedule(task, initialDelay, period, unit);
    }

    public PendingResult scheduleWithFixedDelay(RunnableTask task, long initialDelay, long period, AgentTimeUnit unit) {
        return schedule(task, initialDelay, period, unit);
    }

    public PendingResult scheduleTask(RunnableTask task, long initialDelay, long period, AgentTimeUnit unit) {
        return schedule(task, initialDelay, period, unit);
    }

    /**
     * Runs the task after the initial delay, then each period from the start of the previous run.
     */
    public PendingResult scheduleAtFixedRate(RunnableTask task, long initialDelay, long period, AgentTimeUnit unit) {
        return getRegistry().getSlice(task, initialDelay, period, unit);
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        private int count;

        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, ConfigurationRegistry.class.getSimpleName() + "-" + (++count));
            thread.setDaemon(true);
            synchronized (threads) {
                threads.add(thread);
                if (threadMonitor != null) {
                    threadMonitor.addThread(thread);
                }
            }
            return thread;
        }
    }
}
