/*
 * Callback with no arguments and no result, run for its side effects through execute.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public interface ExecutionCallback {
    void execute();
}
