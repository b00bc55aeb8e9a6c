package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.Collections;
import java.util.List;

/*
 * The app-server MBean patterns of the server list in the JMX configuration.
 */
public class MBeanPattern_registry {
    public static volatile List<MBeanPattern> serverPatterns = Collections.emptyList();
}
