package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/**
 * Shared by the logger interceptors: how the message of a logged object's class is read.
 */
public class ALoggerInterceptorHelper {

    /** Read through a field, through a method, or not readable. */
    public enum State {
        FIELD, METHOD, ERROR
    }
}
