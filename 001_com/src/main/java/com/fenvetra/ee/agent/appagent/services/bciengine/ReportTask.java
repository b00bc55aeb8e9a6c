/*
 * Runnable that the report scheduler runs at each interval, delegating to
 * PerformanceMetrics.runReport.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class ReportTask implements Runnable
{

	public ReportTask()
	{
		super();
	}

	public void run()
	{
		PerformanceMetrics.runReport();
	}
}
