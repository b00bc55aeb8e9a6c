/*
 * Handles an event by asking the manager to remove the given rule from its pending rules through
 * removePending.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class EventHandlerImpl implements EventHandler
{

	public EventHandlerImpl()
	{
		super();
	}

	public void handle(InterceptorManager interceptorManager, InterceptorBinding2 rule)
	{
		interceptorManager.removePending(rule);
	}
}
