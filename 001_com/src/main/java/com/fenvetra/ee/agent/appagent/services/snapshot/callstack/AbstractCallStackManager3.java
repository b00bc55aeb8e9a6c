/*
 * Holds a single mutable static int shared across the process, zero until set.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

public class AbstractCallStackManager3 {
    public static int suppressionFlag;
}
