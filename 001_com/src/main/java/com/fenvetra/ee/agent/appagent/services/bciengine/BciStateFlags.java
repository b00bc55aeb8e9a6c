/*
 * One static boolean, false at start, read and written directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class BciStateFlags {
    public static boolean stateFlag;
}
