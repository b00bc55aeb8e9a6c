/*
 * A global on/off flag for HTTP handling, held in one public static field.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

public class HttpFlags {
    public static boolean enabled;
}
