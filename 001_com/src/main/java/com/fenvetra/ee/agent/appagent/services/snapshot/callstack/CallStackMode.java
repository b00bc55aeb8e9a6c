package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/*
 * How the call stack of a transaction is captured: from its own entry, appended to a running one,
 * correlated from an upstream tier, or for an activity, a receive loop or a slow transaction.
 */
public enum CallStackMode {
    DEFAULT(RootNodeType.ENTRY_POINT),
    FULL(RootNodeType.ENTRY_POINT),
    APPEND(RootNodeType.ENTRY_POINT),
    CORRELATED(RootNodeType.ENTRY_POINT),
    ACTIVITY(RootNodeType.INTERCEPTOR),
    ACTIVITY_LOOP(RootNodeType.ROOT),
    RECEIVE_LOOP(RootNodeType.ROOT),
    SLOW_TRANSACTION(RootNodeType.ENTRY_POINT);

    private final RootNodeType rootNodeType;
    // the class and method of the frame a capture of this mode starts from (hidden strings: "")
    private final String className = "", methodName = "";

    CallStackMode(RootNodeType rootNodeType) {
        this.rootNodeType = rootNodeType;
    }

    public RootNodeType getRootNodeType() {
        return rootNodeType;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }
}
