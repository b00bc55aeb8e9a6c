/*
 * Declares how a TransactionContext is tied to keys and found again. A key can be a string built
 * from a target context and a backend ID, or a TransactionKey recorder. A context can also be
 * registered for, and found from, a TransactionInfo. Implementations are also LifecycleListeners.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;

/**
 * Registry for transaction correlations.
 */
public interface CorrelationRegistry extends LifecycleListener {
    String getId();

    TransactionKey getRecorder();

    boolean hasEntry(String backendId);

    TransactionContext lookup(String searchKey);

    String buildKey(TransactionContext targetContext, String backendId);

    void register(TransactionInfo transactionInfo, TransactionContext currentContext);

    TransactionContext find(TransactionInfo transactionInfo);

    boolean isTracked(TransactionContext context);

    String keyOf(TransactionContext context);

    TransactionKey recorderFor(TransactionContext context);

    /**
     * store files a context under a string key, and storeRecord files it under a recorder; both
     * also take the backend ID.
     */
    void store(String key, String backendID, TransactionContext targetContext);

    void storeRecord(TransactionKey recorder, String backendID, TransactionContext targetContext);
}
