/*
 * Holds seven public static int fields, all starting at zero, readable and writable by any code.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ConstantsHolder {
    public static int branchFlag;
    public static int breakFlag;
    public static int controlFlag;
    public static int flag;
    public static int flowFlag;
    public static int flowGuard;
    public static int mode;
}
