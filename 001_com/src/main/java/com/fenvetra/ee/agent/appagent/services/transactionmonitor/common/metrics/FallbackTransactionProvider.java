/*
 * Supplies the MonitoredTransaction to use as a fallback for a transaction name and business
 * transaction type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;

public interface FallbackTransactionProvider {

    MonitoredTransaction getFallbackTransaction(String name, BusinessTransactionType category);
}
