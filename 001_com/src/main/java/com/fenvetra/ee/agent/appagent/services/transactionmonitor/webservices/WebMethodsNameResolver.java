/*
 * Names a service by casting the transaction to a ServiceInterceptionHandler and returning its
 * port name; props is never read.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class WebMethodsNameResolver extends ServiceNameResolver {
    @Override
    public String resolveName(Toggleable trx, Map<String, String> props) {
        ServiceInterceptionHandler handler = (ServiceInterceptionHandler) trx;
        return handler.getPortName();
    }
}
