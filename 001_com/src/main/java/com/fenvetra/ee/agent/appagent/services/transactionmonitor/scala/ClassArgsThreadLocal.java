/*
 * Gives each thread its own one-slot Class array for reflective parameter types.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

class ClassArgsThreadLocal extends ThreadLocal<Class<?>[]> {
	@Override
	protected Class<?>[] initialValue() {
		return new Class<?>[1];
	}
}
