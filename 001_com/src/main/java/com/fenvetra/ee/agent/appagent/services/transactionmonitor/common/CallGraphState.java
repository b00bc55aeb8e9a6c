package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The state of a business transaction's call graph as its context keeps it: set and read back whole
 * (TransactionContext.getCallGraphState/setCallGraphState); no part of it is read on its own.
 */
public class CallGraphState {
}
