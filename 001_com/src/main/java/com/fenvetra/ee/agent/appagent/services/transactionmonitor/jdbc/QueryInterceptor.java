package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Bound to the connection methods that take SQL text and hand back a statement: keeps the SQL for the returned
 * statement, where the statement interceptors look it up when it executes.
 */
public class QueryInterceptor extends BciEngineState {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCQueryInterceptor.ordinal();

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int transformationId) {
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int transformationId) {
        if (thrown == null && returnValue != null && params != null && params.length > 0 && params[0] instanceof String) {
            JdbcHelper.addLabel(returnValue, ((String) params[0]).trim(), true);
        }
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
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
