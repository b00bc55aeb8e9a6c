package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Ends a discovery window of the dynamic JDBC instrumentation: scheduled when a new statement class was
 * instrumented, it takes the discovery hooks out again (the next enabling opens a new window).
 */
class RefreshTask implements RunnableTask
{
	private final JdbcDynamicInstrumenter instrumenter;

	RefreshTask(JdbcDynamicInstrumenter instrumenter)
	{
		this.instrumenter = instrumenter;
	}

	public void run()
	{
		instrumenter.disableInstrumentation();
	}
}
