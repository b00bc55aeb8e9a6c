package com.fenvetra.ee.agent.appagent.kernel.config;

/**
 * Passes the text through unchanged: not trimmed, null included.
 */
class StringConverter implements ValueConverter {
    public Object convert(String value) {
        return value;
    }
}
