package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * What a transaction context tells about the business transaction it runs: the transaction and component it is
 * reported under, its description, whether it is monitored and whether its exit calls are correlated.
 */
public class TransactionDetails {
    private final TransactionContext context;

    public TransactionDetails(TransactionContext context) { this.context = context; }

    public boolean isCorrelationEnabled() { return TransactionMonitorService8.getAgentContext().isCorrelationEnabled(); }

    public boolean isMonitored() { MonitoredTransaction entryPoint = context.getEntryPoint(); return entryPoint != null && entryPoint.isMetricsEnabled(); }

    public String getDescription() { return context.getDescription() != null ? context.getDescription() : context.getTransactionName(); }

    public long getTransactionId() { MonitoredTransaction entryPoint = context.getEntryPoint(); return entryPoint != null ? entryPoint.getId() : 0L; }

    public Component getComponent() { return Component.LOCAL; }

    /** The component (tier) of the agent the transaction runs in. */
    public static class Component {
        static final Component LOCAL = new Component();
        public long getId() { return TransactionMonitorService8.getComponentId(); }
    }
}
