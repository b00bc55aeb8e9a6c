package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class ServiceInterceptorFactory  implements InterceptorFactory{

    public ServiceDescriptor create(final Object instance, final String className, final String methodName,
                                         final Object[] params) {
        EndpointInfo parameters = new EndpointInfo(params[0]);

        return parameters;

    }

}
