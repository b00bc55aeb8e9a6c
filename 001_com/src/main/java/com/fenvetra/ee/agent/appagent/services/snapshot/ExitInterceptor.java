/*
 * Tells the current transaction's loop reporter which class and method just finished, for
 * intercepted calls that return a non-null value, when a current transaction exists and has loop
 * reporting enabled. onMethodBegin keeps no per-call data, and shouldCallOnMethodEnd returning
 * true asks the engine for the end callback. The static flag logger is read and inverted by
 * SnapshotInterceptor in debug mode.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

public class ExitInterceptor extends BciEngineState {
    private static final String description = decode("");
    private static final String name = decode("");
    /**
     * Id taken from the LoopReportInterceptor position in the registry's enum, so reordering that
     * enum changes it.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.LoopReportInterceptor.ordinal();
    public static boolean logger;

    @Override
    public Object onMethodBegin(Object instrumentedObject, String className, String methodName, Object[] params, int id) {
        return null;
    }

    @Override
    public void onMethodEnd(Object invocationData, Object returnValue, String className, String methodName, Object[] params, Throwable throwable, Object message, int id) {
        // A null return value ends the hook before any transaction lookup.
        if (returnValue == null) return;
        TransactionMonitorService8 m = TransactionMonitorService8.getInstance();
        TransactionContext txContext = m.getCurrentTransaction();
        if (txContext != null && txContext.isLoopReportingEnabled()) {
            txContext.getLoopReporter().report(className, methodName);
        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    /**
     * XORs each character with one of five keys chosen by position mod 5 and interns the result;
     * name and description are built this way once at class load.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
