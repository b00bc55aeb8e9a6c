/*
 * Contract for components that expose their TransactionEntryPointType through a single getter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public interface EntryPointTypeProvider {
    public TransactionEntryPointType getEntryPointType();
}
