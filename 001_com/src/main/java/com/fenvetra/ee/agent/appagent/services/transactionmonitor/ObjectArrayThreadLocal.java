/*
 * Gives each thread its own three-slot array, with slot 1 starting as a boxed 0 and the other
 * slots null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ObjectArrayThreadLocal extends ThreadLocal<Object[]>{

	@Override
	protected Object[] initialValue() {
		Object[] result = new Object[3];
		result[1] = 0;
		return result;
	}
}
