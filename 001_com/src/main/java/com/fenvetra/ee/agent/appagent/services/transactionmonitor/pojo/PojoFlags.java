/*
 * Holds one public static boolean, flowFlag, which starts false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

public class PojoFlags {
    public static boolean flowFlag;
}
