package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/**
 * End-user-monitoring constants.
 */
public final class EUMConstants {

    /**
     * How the EUM state of a request was initialized.
     */
    public enum ContextInitType {
    }

    private EUMConstants() {
    }
}
