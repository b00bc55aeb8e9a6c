/*
 * Interceptor whose begin and end callbacks do nothing. It declares no constructor, so the
 * implicit public no-argument one passes InterceptorBinding2's constructor check.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class NoOpInterceptor2 extends AMethodInterceptor {

	@Override
	public void onMethodEnd(MethodExecutionEnvironment env) {
	}

	@Override
	public void onMethodBegin(MethodExecutionEnvironment env) {
	}

	@Override
	public String getName() {
		return "".intern();
	}

	public String getDescription() {
		return "".intern();
	}
	
	

}
