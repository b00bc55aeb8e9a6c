/*
 * Binding that passes NoOpInterceptor as its interceptor and builds its rule from the three given
 * matchers plus one shared default condition. Its include and exclude arrays are kept and returned
 * as stored.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;

public class ServiceInterceptorBinding extends InterceptorBinding2 {
	
	private static final MatchCondition defaultMatcher = new InsnRuleFactory();

	private final String[] includes;
	private final String[] excludes;
	
	static {
		// Runs once at class initialization, so NoOpInterceptor is registered under its class name
		// before any instance of this binding is built.
		InterceptorClassRegistry.bindClass(NoOpInterceptor.class.getName(), NoOpInterceptor.class);
	}
	
	public ServiceInterceptorBinding(ClassFilter classMatcher, AdviceMatcher adviceMatcher,
			RuleMatcher2 ruleMatcher, String[] includes, String[] excludes) {
		super(new RuleMatcher(classMatcher, adviceMatcher, ruleMatcher, defaultMatcher), NoOpInterceptor.class);
		this.includes = includes;
		this.excludes = excludes;
	}

	public String[] getIncludes() {
		return includes;
	}

	public String[] getExcludes() {
		return excludes;
	}

}
