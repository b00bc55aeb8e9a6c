/*
 * Two static ints shared across the JVM, starting at 0, with no synchronization around them.
 */
package com.fenvetra.ee;

public class FlowCounter {
    public static int count;
    public static int value;
}
