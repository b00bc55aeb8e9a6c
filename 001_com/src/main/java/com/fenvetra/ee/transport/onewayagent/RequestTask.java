package com.fenvetra.ee.transport.onewayagent;

/**
 * A task of the handling pool; tasks that are not asynchronous run one at a time, in order, per task class.
 */
public interface RequestTask extends Runnable {
    RequestHandlingStrategy getRequestHandlingStrategy();
}
