package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/**
 * What an intercepted web-service call tells about itself: service, operation, endpoint and one extra
 * property value the exit call reports.
 */
public interface CallContext {

    String getServiceName();

    String getOperation();

    String getEndpoint();

    String getPropertyValue();
}
