/*
 * Marks a JDBC call complete in JdbcCallTracker when an intercepted method returns, using the
 * method's return value to identify the call. If the method threw, the error is recorded first and
 * completion is flagged with true. Method entry does nothing. The name and description come from a
 * static block, and the id is an enum ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class JdbcResultSetCloseInterceptor extends BciEngineState {
    /**
     * Public and taken from an enum ordinal, so it shifts if the constants of
     * FastInterceptorClassRegistry.Id are reordered.
     */
    public static final int interceptorId;
    private static final String interceptorName;
    private static final String description;

    static {
        // Both strings are built the same way. Each char of a literal is XORed with a key chosen
        // by position mod 5 (keys 28, 35, 120, 72, 22), then interned.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        description = new String(chars).intern();
        chars = ""
                .toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        interceptorName = new String(chars).intern();
        interceptorId = FastInterceptorClassRegistry.Id.JDBCResultSetCloseInterceptor.ordinal();
    }

    @Override
    public Object onMethodBegin(Object exitCall, String clazz, String method, Object[] object, int n) {
        // Nothing is needed at entry, so null is returned and no state is carried to method end.
        return null;
    }

    @Override
    public void onMethodEnd(Object exitCall, Object returnValue, String clazz, String method, final Object[] object, Throwable throwable, Object object2, int n) {
        // On a throw, the error is recorded before completion is marked with true. With traceFlag
        // 0 the method stops there. Otherwise it continues and also calls markCallComplete with
        // false.
        if (null != throwable) {
            JdbcCallTracker.recordError(returnValue, clazz, method, throwable);
            JdbcCallTracker.markCallComplete(returnValue,true);
            if (JdbcExitPointInterceptor.traceFlag == 0) {
                return;
            }
        }
        // This is the normal-return path. It passes false for the same call object.
        JdbcCallTracker.markCallComplete(returnValue,false);
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }
}
