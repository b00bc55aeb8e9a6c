/*
 * A TransactionCallMatcher that ignores all its arguments and accepts every call by returning
 * true.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class AcceptAllMatcher implements TransactionCallMatcher {
    public boolean matchesCall(String callerClass, String callerMethod, long timestamp, String targetClass, String targetMethod, String extra, int index) {
        return true;
    }
}
