package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public abstract class AbstractExecutionContext implements CallContext {

    protected MethodExecutionEnvironment environment2 = null;

    protected AbstractExecutionContext(MethodExecutionEnvironment environment) {
        this.environment2 = environment;
    }

    public abstract String isAgentDisabled();

    public abstract String getSubtype();

    public abstract String getSummary();

    public String getDetails() {
        return null;
    }
}
