package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * The JDBC methods a thread has entered, in order, and whether the outermost call was already identified.
 */
class CallContext {
    private final Object owner;
    private final List<String> calls = new ArrayList<String>();
    private boolean processed;

    CallContext(Object owner) {
        this.owner = owner;
    }

    void add(String call) {
        calls.add(call);
    }

    boolean isFirst(String call) {
        return !calls.isEmpty() && calls.get(0).equals(call);
    }

    boolean isProcessed() {
        return processed;
    }

    void markProcessed() {
        processed = true;
    }

    int size() {
        return calls.size();
    }

    void clear() {
        calls.clear();
        processed = false;
    }
}
