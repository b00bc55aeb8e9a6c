/*
 * Holds one global mutable flag, fallThrough, which is false until some code sets it.
 */
package com.fenvetra.ee.util.logging;

public class FlowFlags {
    public static boolean fallThrough;
}
