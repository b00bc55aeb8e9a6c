/*
 * Lists the configured services: the entry for a name, the set of service names, the set of
 * disabled ones and a collection of services.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;

import java.util.Collection;
import java.util.Set;

/**
 * The services named by the agent configuration.
 */
public interface ServiceBootstrapInfo {
    public ServiceConfig getServiceConfig(String name);

    public Set<String> getServiceNames();

    public Set<String> getDisabledServiceNames();

    public Collection<String> getServices();
}
