package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *
 * Base exit interceptor for calls on JDBC statements; the connection is taken from the statement.
 */
public abstract class StatementExitInterceptor extends JdbcExitPointInterceptor {

    private static final Logger log5 = Logger.getLogger(xorStr(""));
    private boolean traceEnabled = log5.isTraceEnabled();

    /**
     * Grab the Connection from the statement
     */
    @Override
    protected Connection getConnection2(Object origin, Object parameters[], Object result)
            throws SQLException {
        Statement statement = (Statement) origin;
        Connection connection = statement.getConnection();
        return connection;
    }

    // Decodes an obfuscated string constant.
    private static String xorStr(String input) {
        char[] characters = input.toCharArray();
        String retVal;
        char key[] = new char[]{31, 64, 73, 69, 95};
        for (int ii = 0, n = characters.length; ii < n; ++ii) {
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
