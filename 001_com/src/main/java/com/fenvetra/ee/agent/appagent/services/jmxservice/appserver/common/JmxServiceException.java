package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/*
 * A JMX metric could not be registered or read.
 */
public class JmxServiceException extends Exception {
    public JmxServiceException(String message) {
        super(message);
    }
}
