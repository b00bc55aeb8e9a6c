package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.IBootMemoryUsageProvider;

import java.lang.management.MemoryUsage;

/**
 * Provides boot memory usage statistics.
 */
public interface MemoryUsageSource extends IBootMemoryUsageProvider {

    /**
     * @return The initial amount of boot memory.
     */
    long getInitialBootMemory();

    /**
     * @return The current amount of boot memory in use.
     */
    long getUsedBootMemory();

    /**
     * @return A MemoryUsage snapshot of the boot memory usage
     */
    MemoryUsage getBootMemoryUsage();

    /**
     * @return whether the permanent generation has room for the classes a retransformation creates
     */
    boolean isPermGenAvailableForRetransform();
}
