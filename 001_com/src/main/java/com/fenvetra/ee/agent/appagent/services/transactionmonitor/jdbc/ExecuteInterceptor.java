package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Bound to the parameter setters of prepared statements when raw SQL is captured: keeps the value set at each
 * parameter index for the statement, so the execution can report its bind values.
 */
public class ExecuteInterceptor extends BciEngineState {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCExecuteInterceptor.ordinal();

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int transformationId) {
        if (invokedObject != null && params != null && params.length > 1 && params[0] instanceof Integer) {
            JdbcHelper.addIndexedEntry(invokedObject, (Integer) params[0], params[1]);
        }
        return null;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getDescription() {
        return getName();
    }
}
