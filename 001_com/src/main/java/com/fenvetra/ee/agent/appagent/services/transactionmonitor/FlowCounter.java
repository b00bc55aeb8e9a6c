package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class FlowCounter {
    public static int count;
}
