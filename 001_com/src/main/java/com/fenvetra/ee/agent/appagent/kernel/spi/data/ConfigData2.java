package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * The nested configuration block of a service entry.
 */
public interface ConfigData2 {
    public ServiceConfigDataTypes getType();

    public Object getData();
}
