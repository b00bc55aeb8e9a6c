/*
 * Builds a transaction name for a monitored service call. If the monitor reports a service name,
 * the result is that name, a dot, and the operation name when one exists. For example, "Orders"
 * with "list" gives "Orders.list", and with no operation gives "Orders.". If there is no service
 * name and URL naming is enabled, the current request path is returned, otherwise null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.FlowMarkers;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;

import java.util.Map;

public class ServiceNameBuilder extends  ServiceNameResolver{

    /**
     * Either supplied by the caller or taken from TransactionMonitorService8 by the no-argument
     * constructor. isEnabled and the request-path fallback both read from it.
     */
    private final AgentContext2 agentContext;
    
    public ServiceNameBuilder() {
        this.agentContext = TransactionMonitorService8.getAgentContext();
    }

    public ServiceNameBuilder(AgentContext2 agentContext) {
        this.agentContext = agentContext;
    }

    @Override
    public String resolveName(Toggleable monitor, Map<String, String> context) {
        // The marker is read once at the start, so the flip below uses the value seen at entry.
        int flowMarker = ServiceNameResolver.flowMarker;
        // monitor must be a ServiceInterceptionHandler, otherwise this cast throws
        // ClassCastException.
        ServiceInterceptionHandler callContext = (ServiceInterceptionHandler)monitor;

        String className = callContext.getServiceName();

        if (StringUtils.isEmpty(className)) {
            // The URL-naming switch applies only to the fallback path. Named services are always
            // named from class and operation.
            if (!isEnabled()) {
                return null;
            }

            TransactionContext tcv2 = this.agentContext.getCurrentContext();
            if (tcv2 != null) {
                HttpRequestInfo2 hri = tcv2.getHttpRequest();
                if (hri != null) {
                    String requestPath = hri.getRequestPath();
                    if (requestPath != null) {
                        return requestPath;
                    }
                }

            }

            // Returns null when there is no current context, no HTTP request or no request path.
            return null;
        }

        StringBuilder name = new StringBuilder();

        name.append(className).append(".");

        String opName = callContext.getOperationName();
        if (!StringUtils.isEmpty(opName)) {
            name.append(opName);
        }

        String result = name.toString();
        // flips the shared marker whenever the resolver marker is set
        if (flowMarker != 0) {
            FlowMarkers.marker = !FlowMarkers.marker;
        }
        return result;
    }

    public boolean isEnabled() {
        return this.agentContext.isUrlNamingEnabled();
    }
}
