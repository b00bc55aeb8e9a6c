/*
 * Holds a single public static int that other classes reach by class name.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

public class PollTask {
    public static int loopFlag;
}
