/*
 * Generic holder of one value of type E, read and replaced through a getter and a setter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface ValueHolder<E> {
	void setValue(E value);
	E getValue();
	
}
