package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

/**
 * Parameter types of the JMS message property getters and setters that are called by reflection.
 */
public abstract class AbstractJmsSupport {
    protected static final Class<?>[] NAME_PARAMETER_TYPES = { String.class };
    protected static final Class<?>[] NAME_VALUE_PARAMETER_TYPES = { String.class, String.class };
}
