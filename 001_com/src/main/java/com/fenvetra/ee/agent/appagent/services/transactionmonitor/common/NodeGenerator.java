package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Makes the call nodes of the transactions' exit calls, one per call of an exit call interceptor.
 */
public class NodeGenerator {
    public CallNode newNode(AbstractExitCallInterceptor2 source) {
        return new CallNode(source);
    }
}
