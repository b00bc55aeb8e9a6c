/*
 * Global static int counter and boolean flag, 0 and false initially.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServiceFlags {
    public static int counter;
    public static boolean flag;
}
