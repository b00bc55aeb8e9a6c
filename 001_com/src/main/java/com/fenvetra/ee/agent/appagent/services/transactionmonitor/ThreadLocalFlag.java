/*
 * Per-thread Boolean flag that reads as false on each thread until that thread sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ThreadLocalFlag extends ThreadLocal<Boolean> {
	protected final Boolean initialValue() {
		return Boolean.FALSE;
	}
}
