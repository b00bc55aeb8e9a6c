/*
 * Read-only view of a web service call: namespace, service, port, operation, endpoint and display
 * name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public interface ServiceDescriptor {

    String getNamespace();

    String getServiceName();

    String getPortName();

    String getOperationName();

    String getEndpointUrl();

    String getDisplayName();
}
