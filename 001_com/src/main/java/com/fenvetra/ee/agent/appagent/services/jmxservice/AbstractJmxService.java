package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.spi.Handler;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;

/**
 * The role under which the kernel looks up the JMX service; it also gives the memory usage the service reads.
 */
public abstract class AbstractJmxService implements Handler {
    public abstract MemoryUsageSource getMemoryUsageSource();
}
