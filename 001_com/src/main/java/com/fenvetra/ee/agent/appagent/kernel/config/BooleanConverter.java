package com.fenvetra.ee.agent.appagent.kernel.config;

/**
 * Trimmed text equal to true in any case gives TRUE, else FALSE.
 */
class BooleanConverter implements ValueConverter {
    public Object convert(String value) {
        return Boolean.valueOf(value.trim());
    }
}
