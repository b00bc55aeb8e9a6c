/*
 * Supplies AbstractTransactionMonitorInterceptor with a fixed config name, plus a new
 * DefaultRuleResolver and a new CallGraphState on every call. initializeConfig registers with
 * OutputStreamWriteInterceptor a TransactionContext built from serviceContext.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;

public class TransactionMonitorBootstrap2 extends AbstractTransactionMonitorInterceptor {
	private static final String displayName;

	@Override
	protected String getConfigName() {
		return displayName;
	}

	@Override
	protected RuleResolver getConfigSource() {
		return new DefaultRuleResolver();
	}

	@Override
	protected ClassNamerFactory getEntryPointSettings() {
		return new CallGraphState();
	}

	@Override
	protected void initializeConfig() {
		int flag = TransactionContext.controlFlag;
		OutputStreamWriteInterceptor.register(new TransactionContext(this.serviceContext));
		// With TransactionContext.controlFlag nonzero, each call inverts the shared
		// BciEngineState.toggleState, so two calls restore its earlier value.
		if (flag != 0) {
			BciEngineState.toggleState = !BciEngineState.toggleState;
		}

	}

	static {
		// displayName is built by XORing each character with a key that repeats every five
		// positions.
		char[] chars = "".toCharArray();
		int length = chars.length;

		for(int index = 0; length > index; index++) {
			char current = chars[index];
			int key;
			switch(index % 5) {
			case 0: 
				key = 70;
				break;
			case 1: 
				key = 120;
				break;
			case 2: 
				key = 66;
				break;
			case 3: 
				key = 19;
				break;
			default: 
				key = 77;
				break;
			}
			chars[index] = (char)(current ^ key);
		}

		displayName = (new String(chars)).intern();
	}
}
