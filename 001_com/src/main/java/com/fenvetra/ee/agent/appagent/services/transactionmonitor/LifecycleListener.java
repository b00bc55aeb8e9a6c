/*
 * Callback pair for a component that must react when monitoring starts and when it stops.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface LifecycleListener {
	public void onStart();

	public void onStop();
}
