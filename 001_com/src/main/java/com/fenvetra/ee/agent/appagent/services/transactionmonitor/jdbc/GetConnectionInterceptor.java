/*
 * Intercepts calls that hand out a JDBC connection. It has no begin hook, treats the exit as
 * asynchronous, takes the connection from the call's return value and stores it raw so it is not
 * unwrapped later. Each snapshot exit call gets a fixed detail string and one name/value property.
 * All labels are built once at class load through decode, so they are ready before any instance is
 * used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.sql.Connection;
import java.sql.SQLException;

public class GetConnectionInterceptor extends JdbcExitPointInterceptor {
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCGetConnectionInteceptor.ordinal();
    public static final String metricName = decode("");
    public static final String detailString = decode("");

    private static final String propertyName = decode("");

    public static final String propertyValue = decode("");

    /**
     * Built once and shared, so the same array instance is handed to every snapshot call.
     */
    private final static NameValuePair[] properties = {
            new NameValuePair(propertyName, propertyValue)};

    private static final String name = decode("");

    private static final String description = decode("");

    @Override
    protected boolean isBeginHookEnabled() {
        return false;
    }

    @Override
    protected boolean isAsyncExitPoint() {
        return true;
    }

    @Override
    protected void attachConnection(Connection connection, JdbcConnectionInfo connectionInfo) {
        // The returned object is kept as is, and unwrapping is switched off so later handling uses
        // this exact connection.
        connectionInfo.rawConnection = connection;
        connectionInfo.unwrapConnection = false;
    }

    @Override
    protected Connection getConnection2(Object object, Object[] args, Object returnValue)
            throws SQLException {
        // A return value that is not a Connection makes this cast throw ClassCastException; a null
        // return passes through as null.
        return (Connection) returnValue;
    }


    @Override
    protected void captureSnapshotWithCall(Object passedObject, String className,
            String methodName, Object[] arguments, Throwable exception, Object returnValue, SnapshotExitCall call) {

        call.setDetailString(detailString);
        call.setProperties(properties);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so index 7 uses the
     * case-2 key. The result is interned, so equal labels share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
