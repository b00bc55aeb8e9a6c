/*
 * Wraps the first intercepted argument in a ServiceRequestInfo; target, class and method names are
 * not used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class ObjectWrapperFactory implements InterceptorFactory {

    public ServiceDescriptor createDescriptor(Object target, String className, String methodName, Object[] params) {
        return new ServiceRequestInfo(params[0]);
    }
}
