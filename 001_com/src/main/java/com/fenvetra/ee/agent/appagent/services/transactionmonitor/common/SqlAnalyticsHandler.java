package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps the SQL analytics the transactions hand over when their snapshot data is collected: per business
 * transaction, the latest analytics of each SQL statement.
 */
public class SqlAnalyticsHandler {
    private final ConcurrentMap<Long, Map> analyticsByTransaction = new ConcurrentHashMap<Long, Map>();

    @SuppressWarnings("unchecked")
    public void record(TransactionContext transaction, Map sqlToSqlAnalyticsMap) {
        Long id = Long.valueOf(transaction.getBusinessTransactionId());
        Map analytics = analyticsByTransaction.get(id);
        if (analytics == null) {
            analyticsByTransaction.putIfAbsent(id, new ConcurrentHashMap());
            analytics = analyticsByTransaction.get(id);
        }
        analytics.putAll(sqlToSqlAnalyticsMap);
    }
}
