/*
 * One static flag shared across the JVM, false until some code sets it.
 */
package com.fenvetra.ee;

public class FlowSwitch {
    public static boolean enabled;
}
