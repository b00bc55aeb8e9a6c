package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public class DebugFlags {
    public static int flag;
}
