package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class AgentFlags {
    public static int flag;
    public static int flowFlag;
    public static int flowGuard;
    public static int flowMode;
    public static int flowState;
    public static int mode;
    public static int counter;
}
