package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import java.util.Set;

import javax.management.MBeanServer;

/**
 * Creates a metric collector for a server entry.
 *
 */
public interface ServerLookup {

    /**
     * Construct and return a JmxMetricCollector for the given entry and
     * MBean servers.
     */
    public JmxMetricCollector lookup(ServerEntry entry, Set<MBeanServer> privilegedServers);

}
