/*
 * A single static boolean switch, false until some code sets it.
 */
package com.fenvetra.ee.agent.util;

public class UtilFlags {
    public static boolean enabled;
}
