/*
 * A rule key for POJO interceptors whose hash combines the target, the interceptor class and the
 * scope. Keys that differ only in scope therefore usually hash apart, while equality comes from
 * InterceptorBinding2.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import java.util.Arrays;

public class PojoInterceptorKey extends InterceptorBinding2 
{
	public PojoInterceptorKey(final RuleMatcher methodMatchCriteria,
			   final Class<? extends AMethodInterceptor> interceptorClass) 
	{
		super(methodMatchCriteria, interceptorClass);
	}

	@Override
	public int hashCode() 
	{
		// Arrays.hashCode accepts null elements, so a missing scope still yields a hash.
		return Arrays.hashCode(new Object[]{target, interceptorClass, scope});
	}
}
