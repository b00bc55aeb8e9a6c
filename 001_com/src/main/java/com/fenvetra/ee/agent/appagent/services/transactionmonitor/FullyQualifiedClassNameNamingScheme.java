/*
 * Names a call by the runtime class of the object the intercepted method ran on, so a subclass or
 * proxy gives its own class name rather than the declared one.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

/** Names the EJB call by the fully qualified class name of the invoked bean. */
public class FullyQualifiedClassNameNamingScheme extends TransactionMonitorBase2 {
	public String resolveName(Toggleable call, Map<String, String> attributes) {
		// The call must be an ExecutionContext; any other Toggleable fails this cast.
		MethodExecutionEnvironment env = ((ExecutionContext) call).getEnvironment();
		if (env.getInvokedObject() == null) {
			return null;
		}
		return env.getInvokedObject().getClass().getName();
	}
}
