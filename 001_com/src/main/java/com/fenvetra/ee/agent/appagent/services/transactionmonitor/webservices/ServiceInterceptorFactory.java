/*
 * Builds a service descriptor for an intercepted call by wrapping only the first intercepted
 * argument in a WebServiceCallAccessor; the instance, class name and method name are not used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class ServiceInterceptorFactory  implements InterceptorFactory{

    public ServiceDescriptor createDescriptor(final Object instance, final String className, final String methodName,
                                         final Object[] params) {
        // params must hold at least one element: an empty array throws
        // ArrayIndexOutOfBoundsException and a null array throws NullPointerException.
        WebServiceCallAccessor parameters = new WebServiceCallAccessor(params[0]);

        return parameters;

    }

}
