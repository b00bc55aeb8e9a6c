/*
 * Background task that calls TransactionMonitorService5.flush with its owning instance unless
 * TransactionMonitorService5 reports itself disabled. Each Throwable from the check or from flush
 * is caught and logged as an error rather than thrown out of run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class DeferredInitTask implements RunnableTask {
	private final TransactionMonitorService5 owner;
	private static final String errorMessage;

	DeferredInitTask(TransactionMonitorService5 owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			if (TransactionMonitorService5.isDisabled()) {
				return;
			}

			TransactionMonitorService5.flush(this.owner);
		} catch (Throwable exception) {
			TransactionMonitorService5.getLogger().error(errorMessage, exception);
		}

	}

	static {
		// errorMessage is built by XORing each character with a key that repeats every five
		// positions.
		char[] chars = "".toCharArray();
		int length = chars.length;

		for(int index = 0; length > index; index++) {
			char current = chars[index];
			int key;
			switch(index % 5) {
			case 0: 
				key = 57;
				break;
			case 1: 
				key = 107;
				break;
			case 2: 
				key = 34;
				break;
			case 3: 
				key = 22;
				break;
			default: 
				key = 9;
				break;
			}
			chars[index] = (char)(current ^ key);
		}

		errorMessage = (new String(chars)).intern();
	}
}
