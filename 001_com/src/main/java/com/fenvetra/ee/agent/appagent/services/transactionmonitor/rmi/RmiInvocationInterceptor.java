package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

public class RmiInvocationInterceptor {
    public static boolean continueOnMissingMap;
}
