package com.fenvetra.ee.agent.appagent.kernel.spi.data;

import java.util.Set;

/**
 * A service entry of the agent configuration.
 */
public interface ServiceConfig {
    public String getName();

    public ConfigData getDescriptor();

    public Set<String> getHardDependencies();

    public Set<String> getSoftDependencies();
}
