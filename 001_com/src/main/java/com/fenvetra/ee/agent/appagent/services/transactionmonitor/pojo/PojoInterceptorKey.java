package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.FastInterceptorKey;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodMatchCriteria;
import java.util.Arrays;

public class PojoInterceptorKey extends FastInterceptorKey 
{
	public PojoInterceptorKey(final MethodMatchCriteria methodMatchCriteria,
			   final Class<? extends AMethodInterceptor> interceptorClass) 
	{
		super(methodMatchCriteria, interceptorClass);
	}

	@Override
	public int hashCode() 
	{
		return Arrays.hashCode(new Object[]{criteria, interceptorClass, attachment});
	}
}
