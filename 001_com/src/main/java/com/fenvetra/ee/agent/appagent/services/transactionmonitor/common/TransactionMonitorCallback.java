/*
 * A callback contract that combines a runnable task, a config-change listener and a lifecycle
 * listener. It adds start and stop hooks, counts of accepted and rejected items, and registration
 * of an alias under a name, domain and segment.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

public interface TransactionMonitorCallback extends RunnableTask, ConfigChangeListener, LifecycleListener
{
	void onStart();
	
	void onStop();
	
	void run();
	
	int getAcceptedCount();
	
	int getRejectedCount();
	
	void registerAlias(String name, String domain, String segment);
}
