/*
 * A single public static boolean, false until some code sets it.
 */
package com.fenvetra.ee.agent.util;

public class LoggingFlags {
    public static boolean useUnconfiguredLoggers;
}
