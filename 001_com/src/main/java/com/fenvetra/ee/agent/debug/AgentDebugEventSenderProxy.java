package com.fenvetra.ee.agent.debug;

import com.fenvetra.ee.agent.debug.events.AgentDebugMetricEvent;

/**
 * Sends debug events from the metric pipeline, only while a debugger listens to metric events.
 */
public final class AgentDebugEventSenderProxy {
    private static final AgentDebugEventSenderProxy instance = new AgentDebugEventSenderProxy();

    private AgentDebugEventSenderProxy() {
    }

    public static AgentDebugEventSenderProxy getInstance() {
        return instance;
    }

    public void sendMetricDebugEventDropped(Object timeWindow) {
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().onEvent(new AgentDebugMetricEvent("metric window dropped", timeWindow));
        }
    }
}
