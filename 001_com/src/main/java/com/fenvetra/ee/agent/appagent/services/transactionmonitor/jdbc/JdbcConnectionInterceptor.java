package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/**
 * A {@link StatementInterceptor} bound through the JDBC interface type rather than a driver class: the SQL is the
 * first parameter of the call and the connection is taken from the statement.
 */
public class JdbcConnectionInterceptor extends StatementInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCConnectionInterceptor.ordinal();

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }
}
