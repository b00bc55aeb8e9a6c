/*
 * The agent configuration as the kernel reaches it. It is set up with the kernel context, and from
 * then on it gives the configuration channel, each service's entry and the bootstrap list of
 * services. It also takes change listeners keyed by property name, by file name or by the listener
 * object itself.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;

import java.util.Collection;

/**
 * The agent configuration: the services to start, the configuration channel to the controller, and the
 * listeners told of configuration changes.
 */
public interface IConfigManager {
    public void initialize(KernelContext kernelContext);

    public IConfigurationChannel getIConfigChannel();

    public ServiceConfig getServiceConfig(String name);

    public ServiceBootstrapInfo getServiceBootstapInfo();

    public void registerConfigDataChangeListener(String propertyName, AgentComponent component);

    /**
     * The three overloads take the watched names as one string, as an array or as a collection,
     * each paired with a ConfigChangeListener.
     */
    public void registerConfigPropertyChangeListener(String poller, String name, ConfigChangeListener listener);

    public void registerConfigPropertyChangeListener(String propertyName, String[] names, ConfigChangeListener listener);

    public void registerConfigPropertyChangeListener(String propertyName, Collection<String> names, ConfigChangeListener listener);

    public void registerConfigPropertyChangeListener(Object listener);

    /**
     * XML listeners receive their entry's XmlConfigData, while registerConfigFileChange takes an
     * EventRecorder instead.
     */
    public void registerAgentXMLConfigChangeListener(String fileName, ConfigurableComponent listener);

    public void registerConfigFileChange(String fileName, EventRecorder observer);
}
