package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * An entry point type whose transactions are detected by another agent (the PHP ones): its business transaction
 * and entry point types, the name it goes by, and the resolver that reads its match rules from the configuration.
 */
public abstract class AbstractTransactionEntryPoint {
    private final BusinessTransactionType businessTransactionType;
    private final TransactionEntryPointType entryPointType;

    protected AbstractTransactionEntryPoint(BusinessTransactionType businessTransactionType, TransactionEntryPointType entryPointType) {
        this.businessTransactionType = businessTransactionType;
        this.entryPointType = entryPointType;
    }

    public BusinessTransactionType getBusinessTransactionType() {
        return businessTransactionType;
    }

    public TransactionEntryPointType getEntryPointType() {
        return entryPointType;
    }

    protected abstract String getName();

    protected abstract RuleResolver getRuleResolver();
}
