/*
 * Records SQL text for statements while a transaction snapshot may be taken. On each intercepted
 * call, onMethodBegin checks the current transaction context. For a one-argument call it attaches
 * the argument as a label on the invoked statement through JdbcHelper; otherwise it drops the
 * statement's JdbcHelper reference. Only the begin hook does work: the flags tell the engine to
 * pass parameters to it and to skip onMethodEnd, whose body is empty.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

public class AddBatchInterceptor
        extends BciEngineState {

    private static final String name;

    private static final String description;

    /**
     * Set from the registry enum's ordinal, so it changes if constants in that enum are reordered.
     */
    private static final int interceptorId;

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className,
                                String methodName, Object[] params, int invocationId) {
        TransactionContext ctx = TransactionMonitorService8.getInstance().getCurrentContext();
        // Nothing is recorded outside a transaction, or when neither the context nor the global
        // snapshotAlways setting asks for snapshots.
        if ((ctx != null) && ((ctx.isSnapshotEnabled()) || (SnapshotConfig2.snapshotAlways))) {
            Object preparedStatement = invokedObject;
            if (params.length == 1) {
                // The single argument is cast to String, so a non-string argument throws
                // ClassCastException here.
                String query = (String) params[0];
                JdbcHelper.putLabel(preparedStatement, query);
                if (JdbcExitPointInterceptor.traceFlag == 0) {
                    return null;
                }
            }
            JdbcHelper.removeReference(preparedStatement);
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject,
                            Object returnValue, String className, String methodName,
                            Object[] params, Throwable exception, Object andlisterState,
                            int invocationId) {}

    /**
     * Must stay true, because onMethodBegin reads params.length and params[0].
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {

        return true;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }


    static {


        name =
                decode("".toCharArray());


        description =
                decode("".toCharArray());

        interceptorId = FastInterceptorClassRegistry.Id.JDBCAddBatchInterceptor.ordinal();
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decode(char[] chars) {
        for (int j = 0, i = 0, size = chars.length; size > i; j++, i++) {
            chars[i] = (char) (chars[i] ^ ((j % 5) != 0 ? (j % 5) != 1 ? (j % 5) != 2 ? (j % 5) != 3 ? 13 : 96 : 120 : 126 : 80));
        }
        // Interning returns the canonical shared instance of each decoded string.
        return new String(chars).intern();
    }
}
