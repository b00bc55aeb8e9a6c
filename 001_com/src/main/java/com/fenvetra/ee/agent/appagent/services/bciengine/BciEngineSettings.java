/*
 * One static boolean with no accessors, false until some code assigns it.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class BciEngineSettings {
    public static boolean rulesDebug;
}
