/*
 * Names a web service transaction as service name, a dot, then port name, for example
 * "Orders.OrdersPort".
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

/**
 * Names a web service transaction [service].[port].
 */
public class ServiceAndPortNameResolver extends ServiceNameResolver {
    @Override
    public String resolveName(Toggleable toggleable, Map<String, String> properties) {
        // The toggleable must be a ServiceInterceptionHandler, or the cast throws.
        ServiceInterceptionHandler handler = (ServiceInterceptionHandler) toggleable;
        return handler.getServiceName() + "." + handler.getPortName();
    }
}
