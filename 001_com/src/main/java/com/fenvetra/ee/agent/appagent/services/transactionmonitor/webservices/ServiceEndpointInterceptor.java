package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Entry interceptor of the REST service endpoints the web services monitor configuration binds: the request is
 * read from the thread's web service request context and named by its path.
 */
public class ServiceEndpointInterceptor extends WebServiceEntryPoint {
    // name and description are hidden strings
    private static final String name = "";
    private static final String description = "";

    @Override
    protected WebServiceTransaction2 newEntry() {
        return (WebServiceTransaction2) TransactionMonitorService8.getInstance().getHandle().getContextForClass(WebServiceTransaction2.class);
    }

    // bound by class, not as a fast instance: no fast id, as the fast registry answers for such classes
    public int getInterceptorId() {
        return -1;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
