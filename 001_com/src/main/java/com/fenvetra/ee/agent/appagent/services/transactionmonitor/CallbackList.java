/*
 * Keeps lifecycle listeners in one list and sends start and stop events to them in the order they
 * were added. Adding and notifying share the list's own lock, so a listener added during a
 * notification waits until that loop ends. A listener added twice is notified twice.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.ArrayList;
import java.util.List;

class CallbackList
{
	private final List<LifecycleListener> listeners;
	  
	CallbackList()
	{
		this.listeners = new ArrayList();
	}
	  
	public void addListener(LifecycleListener listener)
	{
		synchronized (this.listeners)
		{
		this.listeners.add(listener);
		}
	}
	  
	public void notifyStart()
	{
		// The flag is read once, before the lock is taken. When AgentRuntime.singlePass is set,
		// only the first listener is notified.
		boolean r = AgentRuntime.singlePass;
		synchronized (this.listeners)
		{
		for (LifecycleListener listener : this.listeners)
		{
		listener.onStart();
		if (r) {
				break;
		}
		}
		}
	}
	  
	public void notifyEnd()
	{
		boolean r = AgentRuntime.singlePass;
		synchronized (this.listeners)
		{
		for (LifecycleListener listener : this.listeners)
		{
		listener.onStop();
		if (r) {
				break;
		}
		}
		}
	}
}
