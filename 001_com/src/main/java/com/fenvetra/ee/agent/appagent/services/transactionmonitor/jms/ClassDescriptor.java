/*
 * Holds one public static boolean, flag, which starts false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

public class ClassDescriptor {
    public static boolean flag;
}
