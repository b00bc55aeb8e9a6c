/*
 * Names a call after the first acceptable interface that the invoked object's runtime class
 * implements directly. It returns null when there is no invoked object or when no interface passes
 * the filters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

import java.io.Externalizable;
import java.io.Serializable;
import java.util.Map;

public class InterfaceNameResolver extends TransactionMonitorBase2 {
	
	private static final Logger logger = Logger.getLogger(decode(prepare("")));
	private static final String ignoredPackagePrefix = decode(prepare(""));
	private static final String ignoredPrefix = decode(prepare(""));
	private static final String logPrefix = decode(prepare(""));
	
	public InterfaceNameResolver() {
	}
	
	@Override
	public String resolveName(Toggleable ex, Map<String, String> parameters) {
		
		ExecutionContext exCtx = (ExecutionContext) ex;
		MethodExecutionEnvironment env = exCtx.getEnvironment();
		// Only the runtime class's own interfaces are examined, not those declared on its
		// superclasses.
		if (env.getInvokedObject() != null) {
			return findInterfaceName(env.getInvokedObject().getClass());
		}
		
		return null;
	}
	
	

	private String findInterfaceName(Class<?> clazz) {
		int state = TransactionMonitorBase2.flowState;
		String result;
		// getInterfaces returns the interfaces in implements-clause order, so the first acceptable
		// one wins.
		for(Class<?> iface : clazz.getInterfaces()) {
			result = iface.getName();
			// For example, a class declaring Serializable and then an application interface gets
			// the application interface, provided neither ignored prefix matches it.
			if (!result.startsWith(ignoredPackagePrefix) &&
					!result.equals(Serializable.class.getName()) &&
					!result.equals(Externalizable.class.getName()) &&
					!result.startsWith(ignoredPrefix)) {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + result + "");
				}
				return result;
			}
			// With flowState nonzero, only the first interface is tried.
			if (state != 0) {
				break;
			}
		}
		return null;
	}
	
	/**
	 * Same five-key XOR cycle as the sibling decoders, with this class's own keys; the array is
	 * changed in place.
	 */
	private static String decode(char[] cs) {
		for (int index = 0, length = cs.length; length > index; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 119;
					break;
			}
			cs[index] ^= key;
		}
		return new String(cs).intern();
	}

	private static char[] prepare(String s) {
		final char[] cs = s.toCharArray();
		// Only single-character input gets this extra XOR before decoding.
		if (cs.length == 1)
			cs[0] ^= 0x77;
		return cs;
	}
	
}
