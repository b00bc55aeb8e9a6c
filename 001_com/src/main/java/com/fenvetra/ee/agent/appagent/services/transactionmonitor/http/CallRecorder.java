package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/**
 * Hands a value (a correlation header) to the request object of an outgoing call.
 */
public interface CallRecorder
{
    void invokeTarget(Object target, String param);
}
