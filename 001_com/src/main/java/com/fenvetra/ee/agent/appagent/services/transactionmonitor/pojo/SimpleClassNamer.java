package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodEntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.EntryPointNamer;
import com.fenvetra.ee.util.reflect.TypeNames;

import java.util.Map;

public class SimpleClassNamer implements EntryPointNamer
{

	public String resolveName(EntryPointContext context, Map<String, String>  params)
	{

		MethodExecutionEnvironment meee = ((MethodEntryPointContext)context).getMethodExecutionEnvironment();
		if (meee.getInvokedObject() != null)
		{
			return TypeNames.getShortName(meee.getInvokedObject().getClass());
		}
		if (ClassAndMethodNamer.callCount != 0) BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
		return null;
	}

}
