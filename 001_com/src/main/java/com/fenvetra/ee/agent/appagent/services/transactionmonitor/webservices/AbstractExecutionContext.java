/*
 * Base call context that keeps the method execution environment it was built from and leaves the
 * service name, operation and endpoint to subclasses; the summary reuses the operation.
 */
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

    /** What a snapshot's summary tells of the call: its operation. */
    public String getSummary() {
        return getOperation();
    }

    /**
     * A null result means no property; subclasses override to supply one.
     */
    public String getPropertyValue() {
        return null;
    }
}
