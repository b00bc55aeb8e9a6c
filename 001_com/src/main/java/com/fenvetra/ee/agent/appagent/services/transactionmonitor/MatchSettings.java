/*
 * Holds one process-wide boolean, singleMatch, false until a caller sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class MatchSettings {
    public static boolean singleMatch;
}
