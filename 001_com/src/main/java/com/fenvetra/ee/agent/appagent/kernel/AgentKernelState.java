/*
 * A single static int that any class in this package can change, without synchronization.
 */
package com.fenvetra.ee.agent.appagent.kernel;

final class AgentKernelState {
    public static int state;
}
