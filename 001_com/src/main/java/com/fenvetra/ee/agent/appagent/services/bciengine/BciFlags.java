/*
 * Three static booleans, all false at start, read and written directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class BciFlags {
    public static boolean active;
    public static boolean toggle;
    public static boolean toggled;
}
