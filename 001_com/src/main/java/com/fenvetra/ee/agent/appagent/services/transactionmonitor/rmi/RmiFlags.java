/*
 * Global static int mode and boolean, 0 and false initially.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

public class RmiFlags {
    public static int mode;
    public static boolean oneTime;
}
