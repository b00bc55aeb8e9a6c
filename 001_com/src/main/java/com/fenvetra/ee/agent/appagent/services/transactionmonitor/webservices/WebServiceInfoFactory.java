/*
 * Creates a ServiceDescriptor by wrapping the third intercepted argument, params[2], in an
 * ObjectAccessor; the other arguments are ignored.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServiceInfoFactory implements InterceptorFactory {
    public ServiceDescriptor createDescriptor(Object invokedObject, String className, String methodName,
            Object[] params) {
        return new ObjectAccessor(params[2]);
    }
}
