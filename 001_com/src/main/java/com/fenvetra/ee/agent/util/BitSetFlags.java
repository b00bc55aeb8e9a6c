/*
 * Holds one public static boolean, false until some code sets it.
 */
package com.fenvetra.ee.agent.util;

public class BitSetFlags {
    public static boolean breakFlag;
}
