package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.FastInterceptorKey;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodMatchCriteria;
import com.fenvetra.ee.util.collections.HashCodeUtil;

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
		return HashCodeUtil.hashOf(new Object[]{criteria, interceptorClass, attachment});
	}
}
