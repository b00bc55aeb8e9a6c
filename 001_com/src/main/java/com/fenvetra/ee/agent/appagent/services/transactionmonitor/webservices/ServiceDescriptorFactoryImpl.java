/*
 * Describes a call by wrapping only its first argument in a ServiceTarget, ignoring the target
 * object, class name and method name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class ServiceDescriptorFactoryImpl implements
        InterceptorFactory
{

    @Override
    public ServiceDescriptor createDescriptor(Object objToServiceMethod, String className, String methodName, Object[] arguments)
    {
        // Needs at least one argument; an empty array throws ArrayIndexOutOfBoundsException.
        return new ServiceTarget(arguments[0]);
    }

}
