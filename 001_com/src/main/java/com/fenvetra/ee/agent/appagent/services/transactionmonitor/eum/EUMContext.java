package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/**
 * End-user-monitoring request states.
 */
public final class EUMContext {

    /**
     * Whether a request is being monitored, and how it was entered: through the EUM filter, or by a single
     * business transaction that carries the request and response.
     */
    public enum State {
        NO_REQUEST,
        IN_FILTER_REQUEST,
        IN_SINGLE_BT_REQUEST
    }

    private EUMContext() {
    }
}
