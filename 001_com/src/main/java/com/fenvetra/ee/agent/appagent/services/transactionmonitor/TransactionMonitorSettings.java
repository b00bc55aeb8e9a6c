package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BaseSettings;

public class TransactionMonitorSettings extends BaseSettings {
    public static int callCount;
    public static int instanceCount;
    public static int flag;
}
