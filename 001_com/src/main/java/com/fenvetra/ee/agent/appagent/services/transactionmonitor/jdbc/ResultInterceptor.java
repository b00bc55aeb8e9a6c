package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/**
 * A {@link QueryInterceptor} bound to another connection method; it keeps the SQL of the statement it returns.
 */
public class ResultInterceptor extends QueryInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCResultInterceptor.ordinal();

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }
}
