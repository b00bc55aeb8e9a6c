package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Utility class for ThreadLocal Boolean: whether the message being read on this thread carries the marker field
 */
class MarkerFlagThreadLocal extends ThreadLocal<Boolean> {
	@Override
	protected Boolean initialValue() {
		return Boolean.FALSE;
	}
}
