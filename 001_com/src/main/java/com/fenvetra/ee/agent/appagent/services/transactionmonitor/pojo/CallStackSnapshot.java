/*
 * Holds one public static boolean, singleStep, which starts false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

public class CallStackSnapshot {
    public static boolean singleStep;
}
