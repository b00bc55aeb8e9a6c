package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/*
 * A hotspot method registration that waits until the manager drains it into the store.
 */
class PendingCall {
    final String className;
    final String methodName;
    final int id;

    PendingCall(String className, String methodName, int id) {
        this.className = className;
        this.methodName = methodName;
        this.id = id;
    }
}
