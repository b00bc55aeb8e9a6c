/*
 * Holds one boolean switch that any code in the program can read or set.
 */
package com.fenvetra.ee.agent.util;

public class FlowFlags {
    /**
     * Starts false, as Java defaults an unset static boolean field.
     */
    public static boolean fallThrough;
}
