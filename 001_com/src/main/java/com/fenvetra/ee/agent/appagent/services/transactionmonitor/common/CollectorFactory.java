/*
 * Returns a new TransactionThreadContext as a TransactionMonitorHandle each time create is called.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;

public class CollectorFactory {
	public static TransactionMonitorHandle create(){
		return new TransactionThreadContext();		
	}
}
