/*
 * A global JDBC mode value held in one public static int field.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

public class JdbcFlags {
    public static int mode;
}
