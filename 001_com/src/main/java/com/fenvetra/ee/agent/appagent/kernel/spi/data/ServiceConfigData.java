package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * The nested configuration block of a service entry (the same contract as {@link ConfigData2}).
 */
public interface ServiceConfigData extends ConfigData2 {
}
