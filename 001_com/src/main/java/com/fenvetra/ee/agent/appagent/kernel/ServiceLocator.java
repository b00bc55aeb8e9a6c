/*
 * Static helpers that fetch kernel handlers by name from the life-cycle manager, reached through
 * the JavaAgent singleton. lookupJmxAccessor uses lookupLifeCycleHandler with a fixed name from
 * the message table, casts the result to JmxServiceManager and asks it for its MemoryUsageSource.
 * Both helpers log failures when a logger is given and return null instead of throwing.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.Handler;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxServiceManager;
import org.apache.log4j.Logger;

import java.util.Map;

public abstract class ServiceLocator {

	private static final String[] messages;

	static {
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		messages = decoded;
	}

	// XOR-decodes one entry of the message table
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 87;
					break;
				default:
					mask = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public static Handler lookupLifeCycleHandler(String thingId, Logger agentLogger) {
		Handler handler = null;
		try {
			// Any failure along this call chain, including a null link, is caught below and turns
			// into a null result.
			Map registry = JavaAgent.getInstance().getAgentKernel().getLifeCycleManager().getHandlersByName();
			if (registry != null) {
				// An unknown thingId returns null from the map lookup without logging anything.
				handler = (Handler) registry.get(thingId);
			}
		} catch (Throwable e) {
			if (agentLogger != null) {
				agentLogger.error(messages[2] + thingId, e);
			}
		}
		return handler;
	}

	public static MemoryUsageSource lookupJmxAccessor(Logger agentLogger) {
		MemoryUsageSource jmxAccessor = null;
		try {
			// If the handler under this name is not a JmxServiceManager, the ClassCastException is
			// caught and logged, and null is returned.
			JmxServiceManager jmxService = (JmxServiceManager) lookupLifeCycleHandler(messages[0], agentLogger);
			if (jmxService != null) {
				jmxAccessor = jmxService.getMemoryUsageSource();
			}
		} catch (Throwable e) {
			if (agentLogger != null) {
				agentLogger.error(messages[1], e);
			}
		}
		return jmxAccessor;
	}
}
