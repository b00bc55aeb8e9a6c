/*
 * One static boolean, false at start, read and written directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class BciSwitches {
    public static boolean stopOnFirst;
}
