/*
 * Callbacks for entry points and business transactions, each named by an internal name. The report
 * and register calls also carry the entry point type and whether the item is lazy; removal takes a
 * list of names.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.List;

/**
 * Told when entry points and business transactions are found, registered or dropped.
 */
public interface TransactionMonitorListener
{
    void reportEntryPoint(String internalName, TransactionEntryPointType type, boolean isLazy);

    void reportTransaction(String internalName, TransactionEntryPointType type, boolean isLazy);

    void removeEntryPoints(List<String> internalNames);

    void registerPendingTransaction(String internalName, TransactionEntryPointType type, boolean isLazy);
}
