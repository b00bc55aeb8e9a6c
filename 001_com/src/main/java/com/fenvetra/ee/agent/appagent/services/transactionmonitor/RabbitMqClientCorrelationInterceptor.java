/*
 * Supplies a base interceptor whose begin and end callbacks do nothing, with begin returning null
 * as its state object. It applies to every class and method offered and always asks for the end
 * callback. It asks for parameter values at begin only while the InterceptorRegistry instance
 * reports itself disabled.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.InterceptorRegistry;

abstract class RabbitMqClientCorrelationInterceptor extends AbstractInterceptor {
	protected RabbitMqClientCorrelationInterceptor() {
	}

	@Override
	public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] paramValues, int interceptorId) {
		return null;
	}

	@Override
	public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrown, Object returnValue, int interceptorId) {
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return !InterceptorRegistry.getInstance().isEnabled();
	}

	@Override
	public boolean isApplicable(int interceptorId, int bciEngineState, long classId,
						   long methodId,
						   String className,
						   String methodName,
						   String descriptor) {
		return true;
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}
}
