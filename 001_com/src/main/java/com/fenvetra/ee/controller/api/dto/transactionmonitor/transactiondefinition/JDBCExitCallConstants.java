/*
 * Keys naming the properties that describe a JDBC exit call's database.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum JDBCExitCallConstants
{
    VENDOR,
    SCHEMA,
    HOST,
    MAJOR_VERSION,
    PORT,
    URL;
}
