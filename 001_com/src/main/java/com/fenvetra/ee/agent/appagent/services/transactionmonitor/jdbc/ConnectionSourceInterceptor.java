package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/**
 * A {@link GetConnectionInterceptor} for the connection sources (pools, data sources) rather than the drivers:
 * the connection handed out is the call's return value.
 */
public class ConnectionSourceInterceptor extends GetConnectionInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCConnectionSourceInterceptor.ordinal();

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }
}
