/*
 * A single public static int field, writable from anywhere, no logic.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public class ExitInterceptor {
    public static int interceptorName;
}
