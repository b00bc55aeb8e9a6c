/*
 * Builds each WebServiceResponse from the first intercepted argument alone; an empty argument
 * array throws ArrayIndexOutOfBoundsException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServiceResponseFactory implements InterceptorFactory {

    public ServiceDescriptor createDescriptor(Object invocation, String className, String methodName, Object[] methodArguments) {
        return new WebServiceResponse(methodArguments[0]);
    }
}
