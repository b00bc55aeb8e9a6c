package com.fenvetra.ee.agent.appagent.kernel.config;

/**
 * Parses trimmed decimal text; other text throws NumberFormatException.
 */
class IntegerConverter implements ValueConverter {
    public Object convert(String value) {
        return Integer.valueOf(value.trim());
    }
}
