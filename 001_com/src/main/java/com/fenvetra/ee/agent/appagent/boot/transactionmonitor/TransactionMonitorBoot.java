package com.fenvetra.ee.agent.appagent.boot.transactionmonitor;

/**
 * Boot class path access to the agent's transaction monitor, which registers itself here once it runs.
 */
public class TransactionMonitorBoot {
    private static final TransactionMonitorBoot instance = new TransactionMonitorBoot();

    private volatile INonBootTransactionMonitor monitor;

    public static TransactionMonitorBoot getInstance() {
        return instance;
    }

    public void setMonitor(INonBootTransactionMonitor monitor) {
        this.monitor = monitor;
    }

    /** The current thread's transaction, or null when there is none or no monitor runs. */
    public IBootTransactionContext getBootCurrentTransaction() {
        INonBootTransactionMonitor current = monitor;
        return current == null ? null : current.getBootCurrentTransaction();
    }
}
