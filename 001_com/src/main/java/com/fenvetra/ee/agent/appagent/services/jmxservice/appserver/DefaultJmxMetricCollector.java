/*
 * Concrete collector with no behaviour of its own; it passes the server set and handler unchanged
 * to JmxMetricCollector's constructor.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import java.util.Set;

import javax.management.MBeanServer;

public class DefaultJmxMetricCollector extends JmxMetricCollector {
	public DefaultJmxMetricCollector(final Set<MBeanServer> set,
			final ServerEntry jmxHandler) {
		super(set, jmxHandler);
	}
}
