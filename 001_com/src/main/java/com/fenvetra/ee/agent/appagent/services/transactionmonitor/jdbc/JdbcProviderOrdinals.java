/*
 * Maps each JDBCProvider constant's ordinal to a small fixed code from 1 to 7, and leaves 0 for
 * providers without a code. Each assignment has its own try, so a constant missing from the enum
 * at run time throws NoSuchFieldError. That error only skips that entry and does not fail class
 * initialization.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;

class JdbcProviderOrdinals {
    /**
     * Sized to the enum's constant count, so any ordinal is a valid index, and unmapped ordinals
     * read 0.
     */
    static final int[] ordinalMap = new int[JDBCProvider.values().length];

    static {
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.ORACLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.MYSQL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.POSTGRES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.JTDS_SQL_SERVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.JNET_SQL_SERVER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.SQL_SERVER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            JdbcProviderOrdinals.ordinalMap[JDBCProvider.DB2.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
