/*
 * Builds a web service call's name by joining three values from the hook with dots: its namespace,
 * service name and endpoint URL. The hook is cast to ServiceInterceptionHandler, and the metadata
 * map is never read.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class EndpointNameFormatter extends ServiceNameResolver
{

    @Override
    public String resolveName(Toggleable attributeHook, Map<String, String> metadata)
    {
        int localInvocationCount = ServiceNameResolver.invocationCount;
        ServiceInterceptionHandler goalieName = (ServiceInterceptionHandler) attributeHook;
        String serviceName = goalieName.getNamespace() + "." + goalieName.getServiceName() + "."
                + goalieName.getEndpointUrl();
        if (BciEngineState.toggleFlag)
        {
            localInvocationCount++;
            ServiceNameResolver.invocationCount = localInvocationCount;
        }
        return serviceName;
    }

}
