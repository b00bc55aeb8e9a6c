package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;

/**
 * Registry for transaction correlations.
 */
public interface CorrelationRegistry extends LifecycleListener {
    String getId();

    TransactionKey getRecorder();

    boolean hasEntry(String backendId);

    TransactionContext2 lookup(String searchKey);

    String buildKey(TransactionContext2 targetContext, String backendId);

    void register(TransactionInfo transactionInfo, TransactionContext2 currentContext);

    TransactionContext2 find(TransactionInfo transactionInfo);

    boolean isTracked(TransactionContext2 context);

    String keyOf(TransactionContext2 context);

    TransactionKey recorderFor(TransactionContext2 context);

    void store(String key, String backendID, TransactionContext2 targetContext);

    void storeRecord(TransactionKey recorder, String backendID, TransactionContext2 targetContext);
}
