/*
 * Configures the transaction monitor interceptor. It names its configuration with a string built
 * in the static block and supplies a new DefaultRuleResolver and a new EntryPointConfigFactory on
 * each call. In initializeConfig, it registers a TransactionConfigListener over the inherited
 * config with OutputStreamWriteInterceptor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;

public class TransactionMonitorService9 extends AbstractTransactionMonitorInterceptor {

	private static final String name;
	static {
		// Each character is XORed in place with one of five constants chosen by index mod 5, and
		// the result is interned.
		char[] container =
		"".toCharArray();
		for (int i = 0, l = container.length; i < l; i++) {
			int r = i % 5;
			char b;
			switch (r) {
				case 0:
					b = 97;
					break;
				case 1:
					b = 52;
					break;
				case 2:
					b = 93;
					break;
				case 3:
					b = 57;
					break;
				default:
					b = 73;
			}
			container[i] = (char) ((int) container[i] ^ (int) b);
		}

		name = new String(container).intern();
	}
	
	@Override
	protected String getConfigName() {
		return name;
	}

	@Override
	protected RuleResolver getConfigSource() {
		return new DefaultRuleResolver();
	}

	@Override
	protected ClassNamerFactory getEntryPointSettings() {
		return new EntryPointConfigFactory();
	}

	@Override
	protected void initializeConfig() {
		// The flag is read before registering, so when BciEngineState.enabled is set it becomes
		// the negation of the value seen before the listener was created; otherwise it is left
		// unchanged.
		boolean t = TransactionConfigListener.active;
		OutputStreamWriteInterceptor.register(new TransactionConfigListener(config));
		if (BciEngineState.enabled) {
			TransactionConfigListener.active = !t;
		}
	}

}
