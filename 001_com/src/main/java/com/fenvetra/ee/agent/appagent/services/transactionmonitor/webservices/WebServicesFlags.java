/*
 * One global static boolean toggle, false until assigned.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServicesFlags {
    public static boolean toggle;
}
