package com.fenvetra.ee.agent.appagent.kernel;

public class AgentKernelState {
    public static int state;
}
