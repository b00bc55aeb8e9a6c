package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeMetric;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxRuleRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.TaskScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Collects the statistics of the rules under a mapped app-server domain through one stats poller per MBean server
 * of the domain; the values go to the scheduler the pollers report to.
 */
public class WebSphereCollector {
    private final TaskScheduler scheduler;
    private final JmxRuleRegistry context;
    private final Map<MBeanServer, WebSphereMBeanPoller> pollers = new HashMap<MBeanServer, WebSphereMBeanPoller>();

    public WebSphereCollector(TaskScheduler scheduler, JmxRuleRegistry context) {
        this.scheduler = scheduler;
        this.context = context;
    }

    // The statistics of the rule's own MBean, asked for by the rule's keys
    public void collectKeyedStats(JmxMetricConfig metric) throws Exception {
        Set<MBeanServer> servers = context.getMbeanServers().get(metric.getDomain());
        if (servers != null) {
            for (MBeanServer server : servers) {
                poll(server, metric.getObjectName(), metric);
            }
        }
    }

    // The statistics of every MBean of the domain that the rule's name and query match
    public void collectDomainStats(JmxMetricConfig metric) throws Exception {
        Set<MBeanServer> servers = context.getMbeanServers().get(metric.getDomain());
        if (servers != null) {
            for (MBeanServer server : servers) {
                for (ObjectName name : server.queryNames(metric.getObjectName(), metric.getQuery())) {
                    poll(server, name, metric);
                }
            }
        }
    }

    private void poll(MBeanServer server, ObjectName name, JmxMetricConfig metric) throws Exception {
        WebSphereMBeanPoller poller = pollers.get(server);
        if (poller == null) {
            poller = new WebSphereMBeanPoller(server, scheduler);
            pollers.put(server, poller);
        }
        for (JmxAttributeMetric attribute : metric.getAttributes()) {
            poller.doPoll(name, metric, attribute);
        }
    }
}
