/*
 * Holds one public static int that any code may read or change.
 */
package com.fenvetra.ee.util;

public class TaggedLogger {
    public static int loopStop;
}
