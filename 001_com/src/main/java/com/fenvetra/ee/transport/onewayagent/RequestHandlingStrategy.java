package com.fenvetra.ee.transport.onewayagent;

/**
 * How the handling pool runs a task: at once, or in order after the earlier tasks of its class.
 */
public enum RequestHandlingStrategy {
    ASYNCHRONOUS,
    SYNCHRONOUS
}
