/*
 * Answers every TransactionMonitorHook call without tracking anything: each begin method returns
 * null, each end, add or set method with a result returns false, and the config, engine and
 * context callbacks do nothing. The only live state is a DefaultTransactionTracker built around a
 * DefaultMetricStore. getState and getPriority read the tracker's count and limit, and onStart or
 * reset restart the tracker first and then the store.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchCriteria2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHook;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.Map;

/**
 * The transaction hook installed while the transaction monitor is disabled: the demarcation API is answered
 * without starting, joining or ending any transaction. It keeps the tracker settings so that the service can
 * hand them on to a {@link TransactionMonitorImpl} when monitoring is turned on again.
 */
public class TransactionMonitorFallback implements TransactionMonitorHook {
    /**
     * Built by whichever constructor runs and never replaced; it is the source of the values that
     * getState and getPriority report.
     */
    private final DefaultTransactionTracker coordinator;
    /**
     * Field initializers run before the constructor bodies, so this store is already set when it
     * is passed to the tracker; the tracker and getCollector share this one instance.
     */
    private final CorrelationRegistry store = new DefaultMetricStore();

    /**
     * Takes the tracker's settings from the property map of the given config data.
     */
    public TransactionMonitorFallback(IConfigManager configManager, SliceProvider sliceProvider, ConfigData configData) {
        this.coordinator = new DefaultTransactionTracker(configManager, sliceProvider, configData.getProperties(), this.store);
    }

    /**
     * Passes state and priority to the tracker in place of a property map.
     */
    public TransactionMonitorFallback(IConfigManager configManager, SliceProvider sliceProvider, BciEngine bciEngine, int state, int priority) {
        this.coordinator = new DefaultTransactionTracker(configManager, sliceProvider, state, priority, this.store);
    }

    public CorrelationRegistry getCollector() { return store; }
    public void onConfigLoaded(ConfigData config, IConfigManager configManager) { }
    public void onConfigEvent(XmlConfigData config) { }
    public void onEngineReady(BciEngine engine) { }
    /**
     * Does the same work as onStart, so a reset restarts the tracker and then the store.
     */
    public void reset() { onStart(); }
    /**
     * Null tells callers that there is no current transaction context.
     */
    public MatchCriteria2 getTransactionContext() { return null; }
    public int getState() { return coordinator.getCount(); }
    public int getPriority() { return coordinator.getLimit(); }
    /**
     * Starts the tracker before the store it was built with.
     */
    public void onStart() {
        coordinator.onStart();
        store.onStart();
    }
    /**
     * Does nothing, so neither the tracker nor the store is stopped here.
     */
    public void onStop() { }

    // no transaction is tracked while monitoring is off: nothing is attached to or found on a context object
    public TransactionKey attachContext(Object contextObject, TransactionKey txKey) { return null; }
    public TransactionKey detachContext(Object contextObject, TransactionKey txKey) { return null; }
    public TransactionKey findContext(Object contextObject) { return null; }
    public void setMetadata(Object contextObject, String txId) { }
    public String getMetadata(Object contextObject) { return null; }
    /**
     * No transaction is ever resumed, so callers always get null back.
     */
    public TransactionKey resumeTransaction(TransactionKey txKey) { return null; }
    /**
     * The thread is never joined to any transaction.
     */
    public boolean addThreadToTransaction(TransactionKey txKey, String id, Map<String, String> props) { return false; }
    public void registerAgentCall(String propName, String propValue) { }
    public void registerTransaction(TransactionContext tx) { }
    public void rename(String oldName, String newName) { }

    /**
     * Callers get no transaction identifier back because no transaction is started.
     */
    public String beginOriginatingTransactionAndAddCurrentThread(String transactionName, String uniqueIdentifier) { return null; }
    public boolean endOriginatingTransactionAndRemoveCurrentThread() { return false; }
    public String beginContinuingTransactionAndAddCurrentThread(String transactionName, String correlationHeader) { return null; }
    public boolean endContinuingTransactionAndRemoveCurrentThread() { return false; }
    public boolean endContinuingTransactionAndRemoveCurrentThread(Throwable throwable) { return false; }
    public boolean removeCurrentThreadFromTransaction(Throwable throwable) { return false; }
    public boolean removeCurrentThreadFromTransaction(String uniqueIdentifier, Throwable throwable) { return false; }
    /**
     * No exit call is recorded, so there is no identifier to pass to endExternalCall.
     */
    public String beginExternalCall(String displayName, String exitPointName, boolean isAsync) { return null; }
    public void endExternalCall(boolean isAsync, String exitPointId) { }
    public String beginOriginatingTransaction(String transactionName, String uniqueIdentifier) { return null; }
    public boolean endOriginatingTransaction(String uniqueIdentifier) { return false; }
    public boolean endOriginatingTransactionAndRemoveCurrentThread(String uniqueIdentifier, Throwable throwable) { return false; }
    public String beginContinuingTransaction(String transactionName, String correlationHeader) { return null; }
    public boolean endContinuingTransaction(String uniqueIdentifier) { return false; }
    public boolean addCurrentThreadToTransaction(String transactionName, String uniqueIdentifier, Map<String, String> properties) { return false; }
    public String getUniqueIdentifierForTransaction() { return null; }
    public boolean setUniqueIdentifierForTransaction(String uniqueIdentifier) { return false; }
    public boolean setActivityNameForCurrentThread(String activityName) { return false; }
    public boolean addPropertyForCurrentThread(String name, String value) { return false; }
    public boolean addPropertiesForCurrentThread(Map<String, String> properties) { return false; }
    public String beginExternalCall(Map<String, String> properties, String exitPointName, boolean isAsync) { return null; }
}
