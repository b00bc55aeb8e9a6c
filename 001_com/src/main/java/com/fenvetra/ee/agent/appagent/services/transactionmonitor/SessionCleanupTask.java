/*
 * Task that first cancels any pending class scan on the owner's transaction monitor and then
 * rescans all classes, in that order.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class SessionCleanupTask implements RunnableTask {
	final AgentContext owner;
	SessionCleanupTask(AgentContext owner) {
		this.owner = owner;
	}
	public void run() {
		AgentContext.getAgentContext(owner).getTransactionMonitor().cancelPendingScan();
		AgentContext.getAgentContext(owner).getTransactionMonitor().rescanAllClasses();
	}
}
