/*
 * Global static int mode, zero until assigned.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

public class ScalaFlags {
    public static int mode;
}
