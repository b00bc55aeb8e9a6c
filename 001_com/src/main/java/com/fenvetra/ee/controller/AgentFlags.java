/*
 * A single static boolean switch, false until some code sets it.
 */
package com.fenvetra.ee.controller;

public class AgentFlags {
    public static boolean enabled;
}
