/*
 * Names a web service transaction by its service name alone; port and properties play no part.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

/**
 * Names a web service transaction by its service name.
 */
public class ServiceOnlyNameResolver extends ServiceNameResolver {
    @Override
    public String resolveName(Toggleable toggleable, Map<String, String> properties) {
        // The toggleable must be a ServiceInterceptionHandler, or the cast throws.
        return ((ServiceInterceptionHandler) toggleable).getServiceName();
    }
}
