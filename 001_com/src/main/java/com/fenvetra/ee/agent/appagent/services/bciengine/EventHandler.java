/*
 * Declares one callback that receives the interceptor manager and the binding rule to act on.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

interface EventHandler
{
	public abstract void handle(InterceptorManager interceptorManager, InterceptorBinding2 rule);
}
