/*
 * Holds one public static int, zero until some code assigns it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class Configuration2 {
    public static int dualKeyMode;
}
