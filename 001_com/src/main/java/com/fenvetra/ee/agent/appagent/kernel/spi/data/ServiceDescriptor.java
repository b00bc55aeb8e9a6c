package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * A dynamically loaded service: its configuration and the class path to load it from.
 */
public interface ServiceDescriptor extends ServiceConfig {
    public ConfigData getConfigData();

    public String getClassPath();
}
