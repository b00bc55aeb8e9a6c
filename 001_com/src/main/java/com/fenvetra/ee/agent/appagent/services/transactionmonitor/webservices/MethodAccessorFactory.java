/*
 * Builds a MethodAccessor from the first two intercepted arguments, so params needs at least two
 * entries.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class MethodAccessorFactory implements InterceptorFactory {

    public ServiceDescriptor createDescriptor(Object target, String className, String methodName, Object[] params) {
        return new MethodAccessor(params[0], params[1]);
    }
}
