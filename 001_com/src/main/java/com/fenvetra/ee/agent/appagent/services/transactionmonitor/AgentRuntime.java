package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * Static access to the running transaction monitor service and its parts.
 */
public final class AgentRuntime
{
    public static boolean singlePass;
    public static boolean flowFlag;
    public static boolean singleIteration;

    private static final KeyedTransactionRegistry<TransactionContext> registry = new KeyedTransactionRegistry<TransactionContext>();

    private AgentRuntime()
    {
    }

    public static TransactionMonitorService8 getInstance()
    {
        return TransactionMonitorService8.getInstance();
    }

    public static TransactionMonitorService getEntryPointService(TransactionEntryPointType type)
    {
        return TransactionMonitorService8.getEntryPointService(type);
    }

    /**
     * @return the transaction monitor context
     */
    public static TransactionMonitorContext getMonitor()
    {
        return TransactionMonitorService8.getMonitor();
    }

    public static TransactionMonitorContext getHolder()
    {
        return TransactionMonitorService8.getMonitor();
    }

    public static AgentContext2 current()
    {
        return TransactionMonitorService8.getAgentContext();
    }

    public static AgentContext2 getServices()
    {
        return TransactionMonitorService8.getAgentContext();
    }

    public static AgentContext2 context()
    {
        return TransactionMonitorService8.getAgentContext();
    }

    /**
     * @return the id of the current metric window
     */
    public static long getContext()
    {
        return TransactionMonitorService8.currentWindowId();
    }

    /**
     * @return the transactions started by key, by their key
     */
    public static KeyedTransactionRegistry<TransactionContext> transactionRegistry()
    {
        return registry;
    }

    /**
     * Completes the snapshot of the transaction (errors, end time, end of its session) before it is reported.
     */
    public static void onSnapshotComplete(TransactionContext transaction)
    {
        getInstance().getSnapshotService().completeSnapshot(transaction);
    }

    public static TransactionMonitorHook getMonitorHook()
    {
        return TransactionMonitorService8.transactionHook;
    }
}
