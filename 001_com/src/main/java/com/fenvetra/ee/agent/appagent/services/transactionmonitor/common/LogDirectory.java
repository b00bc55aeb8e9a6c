package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The folder the agent writes its logs to, as the kernel gives it to the transaction monitor service.
 */
public class LogDirectory {
    private static volatile String logsDir;

    public static void setLogsDir(String dir) {
        logsDir = dir;
    }

    public static String getLogsDir() {
        return logsDir;
    }
}
