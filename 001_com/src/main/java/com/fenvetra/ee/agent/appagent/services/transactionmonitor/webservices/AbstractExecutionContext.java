package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public abstract class AbstractExecutionContext implements CallContext {

    protected MethodExecutionEnvironment environment2 = null;

    protected AbstractExecutionContext(MethodExecutionEnvironment environment) {
        this.environment2 = environment;
    }

    public abstract String getServiceName();

    public abstract String getOperation();

    public abstract String getEndpoint();

    public String getPropertyValue() {
        return null;
    }
}
