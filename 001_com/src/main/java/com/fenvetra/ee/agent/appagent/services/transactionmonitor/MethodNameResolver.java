/*
 * Resolves a transaction name as the method name from the execution context's environment;
 * bizNameSpec is unused, and a context that is not an ExecutionContext throws ClassCastException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class MethodNameResolver extends AbstractTransactionSupport
{
	public String resolveName(Toggleable context, Map<String, String> bizNameSpec)
    {
    	ExecutionContext execContext = (ExecutionContext) context;
    	return execContext.getEnvironment().getMethodName();
    }
}
