/*
 * Names a web service as the handler's port name and operation name joined by a dot.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

/**
 * Format web service name to [classname].[method]
 */
public class ClassMethodNameFormatter extends ServiceNameResolver {

	@Override
	public String resolveName(Toggleable toggleable,
			Map<String, String> exitTypeParams) {
		// The cast requires a ServiceInterceptionHandler, and exitTypeParams is ignored. Port
		// "OrderPort" and operation "submit" give "OrderPort.submit".
		ServiceInterceptionHandler mrequest = (ServiceInterceptionHandler) toggleable;
		return mrequest.getPortName() + "." + mrequest.getOperationName();
	}

}
