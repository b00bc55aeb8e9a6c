/*
 * Returns true when the object is a java.sql.ResultSet; instanceof makes null yield false.
 */
package com.fenvetra.ee.agent.util;

import java.sql.ResultSet;

public class ResultSetChecker {

    public static boolean isResultSet(Object o)
    {
        return (o instanceof ResultSet);
    }
}
