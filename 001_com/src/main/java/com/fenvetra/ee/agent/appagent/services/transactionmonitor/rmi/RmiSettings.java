/*
 * One global static boolean, false until some code sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

public class RmiSettings {
    public static boolean strict;
}
