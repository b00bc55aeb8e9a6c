/*
 * Gives each thread its own one-slot Object array for reflective arguments.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

class ObjectArgsThreadLocal extends ThreadLocal<Object[]> {
	@Override
	protected Object[] initialValue() {
		return new Object[1];
	}
}
