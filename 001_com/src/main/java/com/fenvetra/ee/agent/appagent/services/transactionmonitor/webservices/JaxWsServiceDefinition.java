/*
 * JAX-WS service monitor definition with a fixed name and description. For each invocation it
 * builds a WebServiceCallData context and pairs it with a WebMethodsEntryPoint exit-point
 * provider. An invocation without an invoked object yields no context.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

public class JaxWsServiceDefinition extends AbstractServiceMonitor {
	
	private static final String entryDescription = decode("");

	private static final String entryName = decode("");


	@Override
	public String getName() {
		return entryName ;
	}

	public String getDescription() {
		return entryDescription;
	}

	@Override
	protected CallContext createCallContext(MethodExecutionEnvironment invoked) {
		// With no invoked object there is nothing to read names from, so null is returned instead
		// of a context.
		if (invoked.getInvokedObject() == null)
			return null;
		return new WebServiceCallData(invoked);
	}

	@Override
	protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment invoked, CallContext invocationData) {
	    return new WebMethodsEntryPoint(invoked, invocationData);
	}

	// XOR-decodes an embedded string constant with a five-value key
	private static String decode(String s) {
		// Keys by index mod 5 are 5, 15, 79, 109 and 40. For example, index 9 gives 9 % 5 = 4 and
		// key 40.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 40;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
