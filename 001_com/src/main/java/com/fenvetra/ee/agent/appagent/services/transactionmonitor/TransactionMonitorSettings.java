package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BaseSettings;

public class TransactionMonitorSettings extends BaseSettings {
    public static int callCount;
    public static int instanceCount;
    public static int flag;
    private static final TransactionMonitorSettings instance = new TransactionMonitorSettings();

    /**
     * @return the settings of the transaction monitor service, loaded from its configuration properties
     */
    public static TransactionMonitorSettings getInstance() {
        return instance;
    }

    /**
     * @return the duration in milliseconds past which a database call is slow (reported while still running, kept in call stack samples)
     */
    public int getThreshold() {
        return getInt("", 0);
    }

    /**
     * @return whether exit calls slower than the exit call threshold are kept in call stack samples
     */
    public boolean isExitCallThresholdEnabled() {
        return isEnabled("");
    }

    public int getExitCallThreshold() {
        return getInt("", 0);
    }

    /**
     * @return whether a slow background transaction may be snapshotted (its source key is hidden)
     */
    public boolean isCaptureAllowed(TransactionContext context) {
        return isEnabled("");
    }

    public boolean isAgentDisabled() {
        return !TransactionMonitorService8.isNotDisabled();
    }
}
