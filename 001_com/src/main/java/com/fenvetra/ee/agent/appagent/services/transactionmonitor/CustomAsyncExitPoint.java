package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

/**
 * The exit point of a custom asynchronous call: the name resolved for the call is its key.
 */
public class CustomAsyncExitPoint implements ExitPointProvider {
    public static boolean continueIntercepting;

    private final String name;

    public CustomAsyncExitPoint(String name) {
        this.name = name;
    }

    @Override
    public ExitCallKey getExitPoint() {
        return new ExitCallKey(name);
    }

    @Override
    public boolean isRecording() {
        return true;
    }
}
