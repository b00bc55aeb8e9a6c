package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.Handler;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceLookup;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.util.Map;

/**
 * Lookup service for the Agent kernel. This class stores the mapping of Ids to {@link Handler} objects.
 *
 */
public class ServiceRegistry implements ServiceLookup {

    private Map<String, Handler> registry;

    /**
     * Creates a {@link ServiceLookup} with the given registry of services.
     * @param serviceRegistry  The mapping of Id to {@link Handler}.
     */
    public ServiceRegistry(Map<String, Handler> serviceRegistry) {
        this.registry = serviceRegistry;
    }

    /**
     * @see com.fenvetra.ee.agent.appagent.kernel.spi.ServiceLookup#getByName(String)
     */
    public Handler getByName(String name) {
        return this.registry.get(name);
    }
    /**
     * @see com.fenvetra.ee.agent.appagent.kernel.spi.ServiceLookup#findByClass(Class)
     */
    public Handler findByClass(Class clazz) {
        boolean studio = AgentManager.debugLevel != 0;
        for (String name : this.registry.keySet()) {
            Handler service = this.registry.get(name);
            if (ReflectionHelper.isSubtypeOf(service.getClass(), clazz)) {
                return service;
            }
            if (studio) {
                continue;
            }
        }
        return null;
    }

}
