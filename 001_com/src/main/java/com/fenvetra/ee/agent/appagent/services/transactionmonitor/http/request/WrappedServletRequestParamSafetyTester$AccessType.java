package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/**
 * How one step of a request access path reads its value: a field or a no-argument method.
 */
public enum WrappedServletRequestParamSafetyTester$AccessType
{
    FIELD, METHOD
}
