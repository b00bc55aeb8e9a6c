package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxOperationHandler;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.DefaultJmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.JmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerEntry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerLookup;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanAttribute;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * Looks up the app servers whose metrics come from their own MBean servers, and lists the MBeans of their
 * domain for the JMX browser (names only: the stats of these MBeans are read through the stats poller).
 */
public class WebSphereHandler implements ServerLookup {
    private final LoggerAdapter logger;

    public WebSphereHandler() {
        this(null);
    }

    public WebSphereHandler(LoggerAdapter logger) {
        this.logger = logger;
    }

    public JmxMetricCollector lookup(ServerEntry entry, Set<MBeanServer> privilegedServers) {
        return new DefaultJmxMetricCollector(privilegedServers, entry);
    }

    // The MBeans of the query's domain and pattern, on every MBean server that has the domain, up to the bean limit
    public MBean[] queryMBeans(MBeanQuery query) {
        List<MBean> beans = new ArrayList<MBean>();
        try {
            String pattern = StringUtils.isEmpty(query.getMbeanPattern()) ? "*" : query.getMbeanPattern();
            ObjectName name = new ObjectName(query.getDomain() + ":" + pattern);
            for (MBeanServer server : MBeanServerFactory.findMBeanServer(null)) {
                if (!Arrays.asList(server.getDomains()).contains(query.getDomain())) {
                    continue;
                }
                for (ObjectName found : server.queryNames(name, null)) {
                    if (beans.size() >= JmxOperationHandler.maxBeans) {
                        return beans.toArray(new MBean[beans.size()]);
                    }
                    MBean bean = new MBean();
                    bean.setObjectName(found.getCanonicalName());
                    bean.setAttributesPresent(false);
                    bean.setAttributes(new MBeanAttribute[0]);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.error(e.toString(), e);
            }
        }
        return beans.toArray(new MBean[beans.size()]);
    }
}
