package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.Map;

/**
 * A SQL statement with the type SqlQueryClassifier gave it and the parameters bound to it, if any.
 */
public class ClassifiedQuery {
    private final String sql;
    private final String statementType;
    private final Map<Integer, Object> parameters;

    public ClassifiedQuery(String sql, String statementType, Map<Integer, Object> parameters) {
        this.sql = sql;
        this.statementType = statementType;
        this.parameters = parameters;
    }

    public String getSql() {
        return sql;
    }

    public String getStatementType() {
        return statementType;
    }

    public Map<Integer, Object> getParameters() {
        return parameters;
    }

    /** The SQL text with the parameter values put in place of their placeholders. */
    public String getSummary() {
        return parameters == null ? sql : SqlQueryClassifier.bindParams(sql, parameters);
    }
}
