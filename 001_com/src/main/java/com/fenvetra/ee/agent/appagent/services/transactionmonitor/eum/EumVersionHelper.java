/*
 * Gives static package access to the singleton's build version, either a property override or the
 * agent version.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public class EumVersionHelper {
    static String getBuildVersion() {
        return EumConfigManager.getInstance().buildVersion();
    }
}
