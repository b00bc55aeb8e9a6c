package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxServiceManager;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.spi.SliceProvider;

import javax.management.MBeanServer;
import java.util.Map;
import java.util.Set;

/**
 * The servers the JMX metric rules are read from: the agent's app servers by domain (see ServerRegistry), under
 * the agent home.
 */
public class JmxMetricReader extends ServerRegistry {
    public JmxMetricReader(LoggerAdapter log, SliceProvider scheduler) {
        super(log, JmxServiceManager.agentHome);
    }

    public Map<String, Set<MBeanServer>> getMetricMap() {
        return getServersByDomain();
    }
}
