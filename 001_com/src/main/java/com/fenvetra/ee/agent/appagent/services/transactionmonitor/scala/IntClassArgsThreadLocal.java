/*
 * Gives each thread a two-slot parameter-type array with slot 0 fixed to int.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

class IntClassArgsThreadLocal extends ThreadLocal<Class<?>[]> {
	@Override
	protected Class<?>[] initialValue() {
		Class<?>[] intClasses = new Class<?>[2];
		intClasses[0] = int.class;
		return intClasses;
	}
}
