package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host;

/**
 * The database vendors a JDBC connection is recognised as, with the connection classes of each driver
 * whose URL method the agent looks up.
 */
public enum JDBCProvider {
    ORACLE, MYSQL, POSTGRES, JTDS_SQL_SERVER, JNET_SQL_SERVER, SQL_SERVER, DB2,
    DERBY, SYBASE, POINTBASE, ADVANTAGE, INFORMIX, OTHER;

    private final String[] connectionClassNames;

    JDBCProvider(String... connectionClassNames) {
        this.connectionClassNames = connectionClassNames;
    }

    public String getVendor() {
        return name();
    }

    public String[] getConnectionClassName() {
        return connectionClassNames;
    }
}
