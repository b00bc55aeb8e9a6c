/*
 * Wraps the first intercepted argument in a WebServiceInfo; other inputs are ignored, and an empty
 * params array throws.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServiceInterceptorFactory implements InterceptorFactory {

     public ServiceDescriptor createDescriptor(Object classInstance, String className, String methodName, Object[] params) {
        return new WebServiceInfo(params[0]);
    }

}
