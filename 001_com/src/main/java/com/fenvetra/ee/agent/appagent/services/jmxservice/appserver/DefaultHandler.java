package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import java.util.Set;
import javax.management.MBeanServer;

/**
 * Looks up servers of no specific type: their metrics are collected from the given MBean servers as they are.
 */
public class DefaultHandler implements ServerLookup {
    public JmxMetricCollector lookup(ServerEntry entry, Set<MBeanServer> privilegedServers) {
        return new DefaultJmxMetricCollector(privilegedServers, entry);
    }
}
