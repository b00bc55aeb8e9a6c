package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;

/**
 * Binds an interceptor class to the methods matched by a rule, together with a toggle.
 */
public class InterceptorBinding extends InterceptorBinding2 {
	
	/**
	 * @param ruleMatcher that defines the bound methods.
	 * @param toggle configuration element that turns the interception on and off.
	 * @param interceptClass interceptor class.
	 */
	public InterceptorBinding(RuleMatcher ruleMatcher, NamedToggle toggle, 
			Class<? extends AMethodInterceptor> interceptClass) {
		super(ruleMatcher, interceptClass);
		setScope(toggle);
	}
}
