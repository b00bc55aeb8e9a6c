package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.DefaultJmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.JmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerEntry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerLookup;

import java.util.Set;
import javax.management.MBeanServer;

/**
 * Looks up an app server whose stats are read over its HTTP stats connection: without a connection there is
 * nothing to collect from.
 */
public class WebSphereMBeanHandler implements ServerLookup {
    private final WebSphereConnection connection;

    public WebSphereMBeanHandler(WebSphereConnection connection) {
        this.connection = connection;
    }

    public JmxMetricCollector lookup(ServerEntry entry, Set<MBeanServer> privilegedServers) {
        return connection == null ? null : new DefaultJmxMetricCollector(privilegedServers, entry);
    }
}
