package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * The kind of attribute query a metric rule puts on the MBeans it selects (see javax.management.Query).
 */
public enum QueryExpressionType {
    MATCH,
    ANY_SUBSTRING,
    INITIAL_SUBSTRING,
    FINAL_SUBSTRING;

    public static QueryExpressionType getEnumValue(String value) {
        if (value == null) {
            return null;
        }
        for (QueryExpressionType type : values()) {
            if (type.name().equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        return null;
    }
}
