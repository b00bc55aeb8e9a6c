package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;

import java.lang.management.MemoryPoolMXBean;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Flags of this package, and the watch over the memory pools that classes are loaded into: once one of
 * them is past its usage threshold, classes are no longer retransformed.
 */
public class AgentFlags {
    public static int FLAGS;
    public static int flowCounter;

    private static final int THRESHOLD_PERCENT = 90;
    private static final AgentFlags instance = new AgentFlags();

    private final List<MemoryPoolMXBean> watchedPools = new CopyOnWriteArrayList<MemoryPoolMXBean>();

    public static AgentFlags getInstance() {
        return instance;
    }

    public void watchPool(MemoryPoolMXBean pool, AgentRuntime runtime) {
        long max = pool.getUsage() != null ? pool.getUsage().getMax() : -1;
        if (!pool.isUsageThresholdSupported() || max <= 0) {
            return;
        }
        pool.setUsageThreshold(max / 100 * THRESHOLD_PERCENT);
        watchedPools.add(pool);
    }

    public boolean isPermGenAvailable() {
        for (MemoryPoolMXBean pool : watchedPools) {
            if (pool.isValid() && pool.isUsageThresholdExceeded()) {
                return false;
            }
        }
        return true;
    }
}
