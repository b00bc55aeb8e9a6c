/*
 * Ten process-wide static booleans, each false until assigned; the class has no methods, so
 * callers read and write the fields directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class BciEngineFlags {
    public static boolean countingEnabled;
    public static boolean debugEnabled;
    public static boolean flag;
    public static boolean invertFlag;
    public static boolean loopToggleFlag;
    public static boolean toggle;
    public static boolean toggleDebug;
    public static boolean toggleFlag;
    public static boolean toggled;
    public static boolean verbose;
}
