/*
 * A runnable task that reaches the transaction monitor through the configurator's agent context.
 * When run, it first cancels the monitor's pending scan and then starts a rescan of all classes.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class AggregationFlushTask implements RunnableTask
{
	final TransactionMonitorConfigurator configurator;
    AggregationFlushTask(TransactionMonitorConfigurator configurator) {
        this.configurator = configurator;
    }
    
    public void run()
	{
		TransactionMonitorConfigurator.getAgentContext(configurator).getTransactionMonitor().cancelPendingScan();
		TransactionMonitorConfigurator.getAgentContext(configurator).getTransactionMonitor().rescanAllClasses();
	}
}
