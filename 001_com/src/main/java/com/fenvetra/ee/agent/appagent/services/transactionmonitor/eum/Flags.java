/*
 * Holds two static boolean switches, both false until something sets them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public class Flags {
    public static boolean controlFlag;
    public static boolean inverted;
}
