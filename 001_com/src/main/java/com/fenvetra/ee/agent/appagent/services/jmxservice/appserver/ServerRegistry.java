/*
 * Groups the MBean servers of the discovered app-server instances by JMX domain, running discovery
 * again on every call, and keeps one version string across calls.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.util.LoggerAdapter;

import javax.management.MBeanServer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The MBean servers of the app servers discovered under a home directory, by each of their domains, and the
 * version the first discovered server reports.
 */
public class ServerRegistry {
    protected final LoggerAdapter log;
    private final String home;
    private String version;

    public ServerRegistry(LoggerAdapter log, String home) {
        this.log = log;
        this.home = home;
    }

    public Map<String, Set<MBeanServer>> getServersByDomain() {
        Map<String, Set<MBeanServer>> result = new HashMap<String, Set<MBeanServer>>();
        for (JmxMetricCollector collector : ServerDiscovery.discoverInstances(home)) {
            // Assigned only while still null, so once a handler gives a non-null value, later
            // collectors and later calls keep it.
            if (version == null && collector.getJmxHandler() != null) version = collector.getJmxHandler().getValue();
            for (MBeanServer server : collector.getMBeanServers()) {
                String[] domains = server.getDomains();
                // A server that returns no domain list is skipped instead of failing the whole
                // map.
                if (domains == null) continue;
                for (String domain : domains) {
                    Set<MBeanServer> servers = result.get(domain);
                    // A server lands under each of its domains; for example, domains {A, B} put it
                    // in both A's and B's sets, and the set drops repeats.
                    if (servers == null) result.put(domain, servers = new HashSet<MBeanServer>());
                    servers.add(server);
                }
            }
        }
        if (log.isDebugEnabled()) log.debug(String.valueOf(result.keySet()));
        return result;
    }

    public String getVersion() {
        return version;
    }
}
