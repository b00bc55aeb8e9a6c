package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.rest.controller.request.RequestContext;

/**
 * Marks the components that register the JDBC exit points (interceptor rules or snapshot call types).
 */
public interface ExitPointRegistrar {

    /**
     * Adds what the registrar reports to a request to the controller; nothing unless it overrides this.
     */
    default void handleRequest(RequestContext requestContext) {
    }
}
