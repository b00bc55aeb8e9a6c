/*
 * Wraps the intercepted call's first parameter in a WebServiceCallAccessor and returns it as the
 * service descriptor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class AxisServiceDescriptorFactory implements InterceptorFactory {

	public ServiceDescriptor createDescriptor(Object callee, String className, String methodName,Object[] params) {
		final Object msgContext = params[0];
		return new WebServiceCallAccessor(msgContext);
	}

}
