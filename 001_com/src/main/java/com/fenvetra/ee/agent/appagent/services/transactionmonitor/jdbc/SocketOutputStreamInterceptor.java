/*
 * Copies a string's characters into a new char array.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

class SocketOutputStreamInterceptor {

    static char[] toChars(String s) {
        return s.toCharArray();
    }
}
