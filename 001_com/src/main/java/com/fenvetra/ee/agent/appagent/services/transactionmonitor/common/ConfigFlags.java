/*
 * Holds four public static int fields, each zero until some code assigns it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ConfigFlags {
    public static int contextMode;
    public static int controlFlag;
    public static int loopOnce;
    public static int mode;
}
