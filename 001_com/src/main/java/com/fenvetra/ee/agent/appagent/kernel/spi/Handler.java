package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

/**
 * A service hosted by the kernel: created by class name, given its context and configuration, then started.
 */
public interface Handler {
    public String getName();

    public void setServiceContext(AgentContext context);

    public void configure(ConfigData configData) throws ServiceConfigException;

    public void start() throws ServiceStartException;

    public void allServicesStarted();

    public void stop() throws ServiceStopException;

    public void hotEnable();

    public void hotDisable();
}
