/*
 * Base for interceptors on JDBC exit points, which hand tracked calls to a shared JDBC handler.
 * For each call, createInterceptorState makes a JdbcConnectionInfo. createAdditionalInterceptor
 * then asks the subclass's getConnection2 for the Connection from the target, arguments or result,
 * stores it in that state and returns the shared JDBCExitCallProvider handler. Timing and the
 * begin hook are on, snapshot capture is off at both begin and end, and captureSnapshot itself
 * always throws. Any Throwable raised while finding or attaching the connection is logged and
 * swallowed, and the call then returns null, so the monitored application is not disturbed.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class JdbcExitPointInterceptor extends AbstractExitCallInterceptor {

    private static Logger log = Logger.getLogger(xorStr(xorStr("")));
    /**
     * Shared, mutable static; ConnectionRegistry.dumpConnections reads it, and any nonzero value
     * stops that dump after one connection.
     */
    public static int traceFlag = 0;
    /**
     * Fetched once when the class loads, from the AgentRuntime singleton.
     */
    protected static SnapshotService snapshotService = AgentRuntime.getInstance().getSnapshotService();
    private static final String strings[] = {xorStr(xorStr("")),
            xorStr(xorStr(""))};

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object origin, String signature, String description, Object attributes[], Throwable timeStamp,
            Object result, TransactionContext3 stats, CallNode state) {
        // Stays null when no connection is found or an error is caught, meaning no extra handler
        // for this call.
        ExitCallHandler handler = null;
        try {
            Connection connection = getConnection2(origin, attributes, result);

            if (connection == null) {
                // A null connection returns before the state is touched, so the JdbcConnectionInfo
                // keeps its earlier fields.
                return handler;
            }
            // The cast holds because createInterceptorState always returns a JdbcConnectionInfo;
            // any other CallNode would fail here, and the catch below would turn that into a log
            // line and a null result.
            attachConnection(connection, (JdbcConnectionInfo) state);
            handler = JDBCExitCallProvider.getInstance();
        }
        // If any descendants generate an Error or an Exception while processing,
        // catch it to prevent disrupting the calling application.
        catch (Throwable ex) {
            log.error(strings[1], ex);
        }
        return handler;
    }


    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle tmhandle, AbstractExitCallInterceptor interceptor, Object pointcut,
            String className, String methodName, Object parameters[], int index) {
        // The state keeps a reference to the interceptor that created it.
        return new JdbcConnectionInfo(interceptor);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JDBC;
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        return false;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    protected void captureSnapshot(Object target, String object, String action, Object[] returnvalue, Throwable throwable, Object thisObject,
            TransactionContext businesstransaction2) {
        // Throws on every call, so this class produces no snapshot.
        throw new UnsupportedOperationException(strings[0]);
    }

    /**
     * Grab the Connection used by the intercepted call.
     */
    protected abstract Connection getConnection2(Object origin, Object parameters[], Object result)
            throws SQLException;

    /**
     * Attaches the given database connection to the given exit point handle.
     *
     * @param connection   the database connection
     * @param exitPointHandle the exit point handle
     */
    protected void attachConnection(Connection connection, JdbcConnectionInfo exitPointHandle) {
        // Both fields are set on every call, replacing any connection already attached to the same
        // handle; subclasses may override this method to attach the connection another way.
        exitPointHandle.rawConnection = connection;
        exitPointHandle.unwrapConnection = true;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorStr(String input) {
        // Only a one-character input is changed here, by XOR with a fixed value.
        char[] characters = input.toCharArray();
        if (characters.length == 1) {
            characters[0] ^= 59;
        }
        return characters;
    }

    // Second step of decoding an obfuscated string constant.
    private static String xorStr(char characters[]) {
        String retVal;
        char key[] = new char[]{68, 87, 84, 92, 59};
        for (int ii = 0, n = characters.length; ii < n; ++ii) {
            // The key repeats by index modulo 5; index 5 wraps back to key[0].
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
