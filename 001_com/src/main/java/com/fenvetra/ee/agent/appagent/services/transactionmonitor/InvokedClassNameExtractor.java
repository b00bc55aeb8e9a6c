/*
 * Names a call by the simple class name of the object it was invoked on, reading that object from
 * the call's method execution environment.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class InvokedClassNameExtractor extends TransactionMonitorBase2 {
	public String resolveName(Toggleable call, Map<String, String> attributes) {
		// The call must be an ExecutionContext, or the cast throws ClassCastException.
		ExecutionContext data = (ExecutionContext)call;
		MethodExecutionEnvironment env = data.getEnvironment();
		// Callers must handle a null name when there is no invoked object.
		if (env.getInvokedObject() == null) {
			return null;
		}
		// For example, an instance of com.x.OrderService yields "OrderService".
		return env.getInvokedObject().getClass().getSimpleName();
	}
}
