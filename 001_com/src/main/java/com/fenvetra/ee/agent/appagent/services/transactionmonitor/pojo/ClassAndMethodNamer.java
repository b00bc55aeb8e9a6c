/*
 * Builds a name for an intercepted call from the runtime class of the invoked object and the
 * method name, joined by a dot, and returns null when there is no invoked object.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.util.reflect.TypeNames;

import java.util.Map;

public class ClassAndMethodNamer implements NamingScheme
{
	public static int callCount;

	@Override
	public String resolveName(Toggleable context, Map<String, String> params)
	{

		// The cast expects every context to be an ExecutionContext, and any other Toggleable
		// throws ClassCastException.
		MethodExecutionEnvironment meee = ((ExecutionContext)context).getEnvironment();
		if (meee.getInvokedObject() != null)
		{
			// The runtime class is used rather than the declared one, so a subclass instance gives
			// the subclass's short name.
			return TypeNames.getShortName(meee.getInvokedObject().getClass()) + '.' + meee.getMethodName();
		}
		return null;
	}
}
