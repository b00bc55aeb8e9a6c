/*
 * One global static boolean switch, false until assigned.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class FeatureToggle {
    public static boolean enabled;
}
