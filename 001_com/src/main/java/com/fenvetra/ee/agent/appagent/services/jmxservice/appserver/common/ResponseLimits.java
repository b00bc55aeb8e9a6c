package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/*
 * Size limit of a JMX response, set from the agent configuration.
 */
public class ResponseLimits {
    public static volatile int maxSize = 500;
}
