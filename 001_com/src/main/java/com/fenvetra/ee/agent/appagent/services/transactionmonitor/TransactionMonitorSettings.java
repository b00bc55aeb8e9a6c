package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BaseSettings;

public class TransactionMonitorSettings extends BaseSettings {
    public static int callCount;
    public static int instanceCount;
    public static int flag;
    private static final TransactionMonitorSettings instance = new TransactionMonitorSettings();

    public static TransactionMonitorSettings getInstance() {
        return instance;
    }
}
