package com.fenvetra.ee.agent.appagent.kernel.config;

/**
 * Converts the text of a configuration property to the parameter type of a subscriber.
 */
public interface ValueConverter {
    public Object convert(String value);
}
