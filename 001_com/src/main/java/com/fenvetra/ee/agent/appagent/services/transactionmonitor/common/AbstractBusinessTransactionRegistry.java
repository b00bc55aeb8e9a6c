/*
 * Declares, with no implementation, the business transaction registry operations a subclass must
 * provide on top of TransactionManager. These cover lookup and creation of transactions by name,
 * id or call chain, pending transactions, configuration and threshold updates, polling, and
 * counts. The concurrent maps are exposed as TrackedConcurrentMap instances keyed by entry point
 * info, call snapshot key or numeric id.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.FallbackTransactionProvider;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.Collection;
import java.util.List;

/**
 * The business transaction registry: registered, pending and call-chain transactions and their configuration;
 * the transaction manager the transaction monitor context hands out.
 */
public abstract class AbstractBusinessTransactionRegistry
        implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionManager
{
    /**
     * The fast and slow poll intervals are set separately, each as a plain int passed on to the
     * implementation.
     */
    public abstract void setFastPollInterval(int interval);
    public abstract void setSlowPollInterval(int interval);
    public abstract void reset();
    public abstract void stop();
    /**
     * Id allocation per entry point: each EntryPointInfo maps to a LongValueKey.
     */
    public abstract TrackedConcurrentMap<EntryPointInfo, LongValueKey> getTransactionIds();
    public abstract Collection<MonitoredTransaction> getActiveTransactions();
    /**
     * Two lookups of the same MonitoredTransaction objects, one by call snapshot key and one by
     * numeric id.
     */
    public abstract TrackedConcurrentMap<CallSnapshotKey, MonitoredTransaction> getEntryPointsByCallKey();
    public abstract TrackedConcurrentMap<Long, MonitoredTransaction> getEntryPointsById();
    public abstract Collection<MonitoredTransaction> getIdTransactions();
    /**
     * createNamingRule in AbstractExitPointDetector calls a method of this name on its store's
     * transaction manager. It treats a null result as no existing entry point, then applies
     * suppression and the entry point limit before creating one.
     */
    public abstract MonitoredTransaction findOrCreateTransaction(String name, TransactionEntryPointType entryPointType, DiscoveryNamingConfig namingConfig);
    public abstract MonitoredTransaction findOrCreateTransactionForAd(String name, TransactionEntryPointType type, DiscoveryNamingConfig namingConfig, EntryPointInfo key);
    public abstract MonitoredTransaction findCallChainTransaction(long businessTransactionId, List<ExitPointMatch> exitCallEntries);
    public abstract void unregisterTransaction(String name, TransactionEntryPointType type);
    /**
     * Direct creation takes a naming config, a category, a metrics fallback and a component id.
     * The pending custom variant below takes the same values without the naming config.
     */
    public abstract MonitoredTransaction createBusinessTransaction(String name, DiscoveryNamingConfig metricFilterConfig, TransactionEntryPointType type, BusinessTransactionType category, FallbackTransactionProvider metrics, long componentId);
    public abstract MonitoredTransaction getOrCreatePendingCustomTransaction(String name, TransactionEntryPointType type, BusinessTransactionType category, FallbackTransactionProvider metrics, long componentId);
    /**
     * The call-chain variants also take the list of exit point matches that forms the chain.
     */
    public abstract MonitoredTransaction getOrCreatePendingCustomCallChainTransaction(String name, TransactionEntryPointType type, long componentId, List<ExitPointMatch> entryCallEntryPoints);
    public abstract MonitoredTransaction getOrCreatePendingCallChainTransaction(String name, DiscoveryNamingConfig metricFilterConfig, TransactionEntryPointType type, long componentId, List<ExitPointMatch> collectedCallChain);
    public abstract MonitoredTransaction registerCallChainTransaction(long businessTransactionId, List<ExitPointMatch> collectedCallChain);
    public abstract MonitoredTransaction findIdTransaction(long businessTransactionId);
    public abstract MonitoredTransaction getOrCreateIdTransaction(long businessTransactionId);
    public abstract void requestConfigurationFetch(long id);
    public abstract ExitCallRegistry getExitCallRegistry();
    /**
     * The id is a boxed Long here, unlike the primitive long taken by findIdTransaction and
     * getOrCreateIdTransaction, so the signature admits null.
     */
    public abstract void updateThresholds(Long bussinessTransactionId, SLA sla, BTRequestThresholds btRequestThresholds, StallConfiguration stallConfiguration);
    public abstract void updateDataGathererIds(Long bussinessTransactionId, long[] dataGathererIds);
    public abstract void poll();
    public abstract Collection<EntryPointInfo> getDisabledEntryPoints();
    public abstract void updateRegisteredTransactionIds(Collection<BusinessTransaction> txns);
    /**
     * The detector adds getActiveCount and getPendingCount and rejects a new name once the sum
     * reaches entryPointLimit. Both counts therefore have to include every transaction that limit
     * should cover.
     */
    public abstract int getPendingCount();
    public abstract int getActiveCount();
    public abstract MonitoredTransaction findTransactionByKey(Long id);
    public abstract void applyConfiguration(long id, BTConfiguration config);
    public abstract Collection<Long> getRegisteredIds();
    public abstract void setEnabled(boolean enabled);
}
