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

    public boolean isAgentDisabled() {
        return !TransactionMonitorService8.isNotDisabled();
    }
}
