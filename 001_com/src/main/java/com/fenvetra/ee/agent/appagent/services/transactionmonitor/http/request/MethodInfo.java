package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/**
 * A request parameter name with its values, as read from the request object.
 */
public class MethodInfo {
    private final String name;
    private final String[] values;

    public MethodInfo(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }
}
