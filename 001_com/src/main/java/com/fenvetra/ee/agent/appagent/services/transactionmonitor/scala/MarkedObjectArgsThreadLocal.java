/*
 * Gives each thread a two-slot argument array with slot 0 fixed to MarkerConstants.MARKER_VALUE.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

class MarkedObjectArgsThreadLocal extends ThreadLocal<Object[]> {
	@Override
	protected Object[] initialValue() {
		Object[] markedValue = new Object[2];
		markedValue[0] = MarkerConstants.MARKER_VALUE;
		return markedValue;
	}
}
