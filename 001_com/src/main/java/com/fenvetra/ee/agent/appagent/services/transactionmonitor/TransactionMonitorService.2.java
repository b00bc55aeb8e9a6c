package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;

/**
 * Marker interface for the transaction monitor service.
 */
public interface TransactionMonitorService extends KernelHandle {
}
