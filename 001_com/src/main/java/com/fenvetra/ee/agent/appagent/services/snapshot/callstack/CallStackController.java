package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

/*
 * Decides whether a transaction may have its call stack captured, counts the transactions under capture,
 * and hands over to the other manager when the capture mode switches.
 */
public interface CallStackController {
    void start();

    void stop();

    void onEntry(TransactionContext ctx);

    void onExit(TransactionContext ctx);

    boolean tryCapture(TransactionContext ctx);

    boolean isSamplingEnabled();

    void clampCount(int count);

    CallStackController createController();
}
