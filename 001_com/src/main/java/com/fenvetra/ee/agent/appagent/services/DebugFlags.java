/*
 * One static boolean flag any code may read or set; starts false.
 */
package com.fenvetra.ee.agent.appagent.services;

public class DebugFlags {
    public static boolean toggle;
}
