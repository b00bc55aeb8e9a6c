package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/**
 * a settable instrumentation toggle with further state queries
 */
public interface InstrumentationToggle
{
	public boolean isInstrumented();
	public void setInstrumented(boolean instrumented);
	public boolean isRunning();
	public boolean isReady();
}
