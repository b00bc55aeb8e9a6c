/*
 * Callback that receives a single int value on each call to accept.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface ThresholdListener {
    void accept(int t);
}
