package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;

/*
 * Reads the JMX metric configuration of an app server from a file under the agent home.
 */
public interface JmxConfigLoader {
    JmxDataHolder loadConfig(String agentHome, String configfile);

    JmxDataHolder loadConfigWithRetry(String agentHome, String configfile);

    JMXMetricRule[] loadRules(String agentHome, String configfile);
}
