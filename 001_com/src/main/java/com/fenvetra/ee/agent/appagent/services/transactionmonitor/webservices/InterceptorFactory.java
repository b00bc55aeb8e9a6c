/*
 * Builds a ServiceDescriptor from an intercepted call's object, class, method and arguments.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public interface InterceptorFactory {

    ServiceDescriptor createDescriptor(Object invokedObject, String className, String methodName, Object[] params);
}
