/*
 * One process-wide static boolean with no methods, false until some code assigns it.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class AgentFlags {
    public static boolean toggle;
}
