package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/*
 * How the call stack of a transaction is captured: from its own entry, appended to a running one,
 * correlated from an upstream tier, or for an activity, a receive loop or a slow transaction.
 */
public enum CallStackMode {
    DEFAULT,
    FULL,
    APPEND,
    CORRELATED,
    ACTIVITY,
    ACTIVITY_LOOP,
    RECEIVE_LOOP,
    SLOW_TRANSACTION;
}
