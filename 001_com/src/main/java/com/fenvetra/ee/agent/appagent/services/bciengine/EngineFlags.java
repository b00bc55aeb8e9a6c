/*
 * Two static booleans, both false at start, read and written directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class EngineFlags {
    public static boolean flag;
    public static boolean toggle;
}
