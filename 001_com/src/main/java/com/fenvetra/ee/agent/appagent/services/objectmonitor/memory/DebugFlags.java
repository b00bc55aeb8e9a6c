/*
 * One public static, non-volatile switch, false until some code sets it.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

public class DebugFlags {
    public static boolean debugLoggingEnabled;
}
