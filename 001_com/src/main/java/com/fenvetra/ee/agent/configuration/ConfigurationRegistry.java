package com.fenvetra.ee.agent.configuration;

import com.fenvetra.ee.util.javaspecific.scheduler.ExecutorFactory;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ManagedProvider;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.concurrent.ThreadFactory;

/**
 * Holds the agent-wide scheduler that the kernel and the services run their periodic tasks on.
 */
public final class ConfigurationRegistry {
    private static final int POOL_SIZE = 2;
    private static AgentLogger logger;
    private static volatile ManagedProvider registry;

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

    public static SliceProvider getSliceProvider() {
        return getRegistry();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        private int count;

        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, ConfigurationRegistry.class.getSimpleName() + "-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    }
}
