package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public abstract class AbstractExecutionContext implements CallContext {

    protected MethodExecutionEnvironment environment2 = null;

    protected AbstractExecutionContext(MethodExecutionEnvironment environment) {
        this.environment2 = environment;
    }

    public String isAgentDisabled() {
        return null;
    }

    public String getSubtype() {
        return null;
    }

    public String getSummary() {
        return null;
    }

    public String getDetails() {
        return null;
    }

    public String getServiceName() {
        return null;
    }

    public String getOperation() {
        return null;
    }

    public String getEndpoint() {
        return null;
    }

    public String getPropertyValue() {
        return null;
    }
}
