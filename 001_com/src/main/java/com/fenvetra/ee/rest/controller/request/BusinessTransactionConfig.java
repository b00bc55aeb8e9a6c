/*
 * Holds a numeric id and two collections, the match point configs and the business transactions,
 * as a mutable bean. The setters store the collection references they are given without copying or
 * checking them, so unset collections read back as null and an unset id reads back as 0.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

import java.util.Collection;

/**
 * a container for the BusinessTransaction entities and the TransactionMatchPointConfig together
 */
public class BusinessTransactionConfig {
    private Collection<TransactionMatchPointConfig> matchPointConfigs;
    private long id;
    private Collection<BusinessTransaction> businessTransactions;

    public Collection<TransactionMatchPointConfig> getMatchPointConfigs() {
        return matchPointConfigs;
    }

    public void setMatchPointConfigs(Collection<TransactionMatchPointConfig> matchPointConfigs) {
        this.matchPointConfigs = matchPointConfigs;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Collection<BusinessTransaction> getBusinessTransactions() {
        return businessTransactions;
    }

    /**
     * The passed collection itself is kept, so later changes the caller makes to it show through
     * getBusinessTransactions.
     */
    public void setBusinessTransactions(Collection<BusinessTransaction> transactions) {
        this.businessTransactions = transactions;
    }
}
