package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public class SubclassRule {
    public static int invocationCount;
}
