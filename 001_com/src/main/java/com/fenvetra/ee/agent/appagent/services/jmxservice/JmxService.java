package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.util.Map;

/**
 * A JMX collection job run periodically by the JMX service manager: it collects, takes property changes, and stops.
 */
public interface JmxService {
    void collect();

    void configure(Map<String, String> config);

    void stop();
}
