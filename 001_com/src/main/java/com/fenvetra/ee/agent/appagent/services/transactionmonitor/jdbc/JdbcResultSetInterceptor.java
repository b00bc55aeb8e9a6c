/*
 * Hooks JDBC result-set methods for call tracking: on entry it ends any call open for the caller
 * object, and on exit it records errors or stops the call, keyed by the returned value in
 * JdbcCallTracker. Both hooks do nothing while JdbcCallTracker.disabled is set.
 * JdbcExitPointInterceptor.traceFlag decides whether completion is still marked after an error or
 * a stop. Name and description are fixed at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Interceptor for JDBC result sets: it ends the current call when the
 * intercepted method begins and completes the call when the method ends.
 */
public class JdbcResultSetInterceptor extends BciEngineState {

    private static final int interceptorId;
    private static final String name;
    private static final String description;
    
    static {
        String temp = "";
        description = decode(temp.toCharArray());
        temp = "";
        name = decode(temp.toCharArray());
        // The id is the enum ordinal, so reordering the FastInterceptorClassRegistry.Id entries
        // changes the id this interceptor reports.
        interceptorId = FastInterceptorClassRegistry.Id.JDBCResultSetInterceptor.ordinal();
    }

    // XORs each character with a repeating five-value key.
    private static String decode(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char)((i % 5 == 0) ? 103 : ((i % 5 == 1) ? 44 : ((i % 5 == 2) ? 49 : ((i % 5 == 3) ? 125 : 22))));
        }
        return new String(array).intern();
    }

    @Override
    public Object onMethodBegin(Object callerObj, String className,
            String methodName, Object[] params, int invocationId) {
        if (JdbcCallTracker.disabled) {
            return null;
        }
        //Clear off the call stack so we don't accidentally
        //blame the wrong call.
        JdbcCallTracker.endCall(callerObj);
        return null;
    }

    @Override
    public void onMethodEnd(Object callerObj, Object returnVal,
            String className, String methodName, Object[] params,
            Throwable thrownException, Object state, int invocationId) {
        // Read once per exit; a value of 0 makes the error and stop branches return early.
        int traceFlag = JdbcExitPointInterceptor.traceFlag;
        if (JdbcCallTracker.disabled) {
            return;
        }
        // With an exception and traceFlag 0 the call is recorded and marked complete with true,
        // then the method returns; with a nonzero traceFlag it falls through, so completion may be
        // marked a second time with false.
        if (null != thrownException) {
            JdbcCallTracker.recordError(returnVal, className, methodName, thrownException);
            //Make sure the call is flagged as complete.
            JdbcCallTracker.markCallComplete(returnVal, true);
            if (traceFlag == 0) {
                return;
            }
        }
        if ((Boolean)state) {
            JdbcCallTracker.stopCall(returnVal, className, methodName);
            if (traceFlag == 0) {
                return;
            }
        }
        JdbcCallTracker.markCallComplete(returnVal, false);
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * The exit hook must always run, since all error recording and completion marking happen
     * there.
     */
    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    /**
     * Without this, returnVal would not be the real result and the tracker calls keyed on it would
     * miss the call.
     */
    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }
    
    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
