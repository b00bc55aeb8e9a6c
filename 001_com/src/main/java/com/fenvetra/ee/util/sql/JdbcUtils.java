/*
 * Closes a JDBC result set, statement and connection in that order, skipping nulls; each close has
 * its own try, so one failing close does not stop the rest.
 */
package com.fenvetra.ee.util.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class JdbcUtils {
    private JdbcUtils(){}
    public static void closeQuietly(Connection con, Statement stmt, ResultSet rs){
        try{
            if (rs != null) rs.close();
        }
        catch (Exception e){
            //do nothing
        }
        try{
            if (stmt != null) stmt.close();
        }
        catch (Exception e){
            //do nothing
        }
        try{
            if (con != null) con.close();
        }
        catch (Exception e){
            //do nothing
        }
    }
}
