package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a business transaction's call graph as its context keeps it (TransactionContext.getCallGraphState):
 * the call stacks attached to it, in the order activities attached them.
 */
public class CallGraphState {
    private final List<CallStackMode> callStacks = new ArrayList<CallStackMode>(2);

    public synchronized void addCallStack(CallStackMode callStack) { callStacks.add(callStack); }
}
