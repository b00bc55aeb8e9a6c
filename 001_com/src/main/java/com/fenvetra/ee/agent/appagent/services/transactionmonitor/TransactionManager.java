/*
 * Declares the operations a business-transaction registry offers the agent. Transactions can be
 * looked up or created by name and entry-point type, by a numeric id, or by an id together with a
 * list of exit-point matches. Configuration, thresholds and data-gatherer ids can be applied per
 * id, and the interface also exposes counts and the concurrent maps behind the registry. Because
 * it extends FallbackTransactionProvider, any implementation is itself a valid metrics argument
 * for the methods that take one.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallSnapshotKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitIdGenerator;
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

public interface TransactionManager extends FallbackTransactionProvider {
   Collection<Long> getRegisteredIds();

   void reset();

   /**
    * transactionId is a boxed Long here, as in updateThresholds and findTransactionByKey, so
    * callers can pass null. Every other id parameter in this interface is a primitive long and
    * cannot be null.
    */
   void updateDataGathererIds(Long transactionId, long[] snapshotIds);

   void setEnabled(boolean enabled);

   /**
    * Returns the concrete TrackedConcurrentMap type rather than a read-only view, so the contract
    * itself does not stop callers from changing entries keyed by CallSnapshotKey.
    */
   TrackedConcurrentMap<CallSnapshotKey, MonitoredTransaction> getEntryPointsByCallKey();

   void applyConfiguration(long transactionId, BTConfiguration configuration);

   /**
    * Takes the same pair of an id and an exit-point list as findCallChainTransaction and the two
    * getOrCreatePending call-chain methods, so a call-chain transaction is addressed by both parts
    * together.
    */
   MonitoredTransaction registerCallChainTransaction(long transactionId, List<ExitPointMatch> exitPoints);

   int getPendingCount();

   Collection<MonitoredTransaction> getActiveTransactions();

   ExitCallRegistry getExitCallRegistry();

   MonitoredTransaction findIdTransaction(long transactionId);

   /**
    * metrics has this interface's supertype, so an implementation may pass itself or any other
    * FallbackTransactionProvider.
    */
   MonitoredTransaction getOrCreatePendingCustomTransaction(String name, TransactionEntryPointType entryPointType, BusinessTransactionType type, FallbackTransactionProvider metrics, long transactionId);

   void updateRegisteredTransactionIds(Collection<BusinessTransaction> transactions);

   MonitoredTransaction getOrCreatePendingCallChainTransaction(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType, long transactionId, List<ExitPointMatch> exitPoints);

   void unregisterTransaction(String name, TransactionEntryPointType entryPointType);

   void updateThresholds(Long transactionId, SLA sla, BTRequestThresholds thresholds, StallConfiguration stallConfiguration);

   /**
    * Keys are EntryPointInfo values, the same type returned by getDisabledEntryPoints and accepted
    * by findOrCreateTransactionForAd, mapped to LongValueKey wrappers.
    */
   TrackedConcurrentMap<EntryPointInfo, LongValueKey> getTransactionIds();

   /**
    * Unlike the getOrCreatePending variants, this takes both a DiscoveryNamingConfig and a
    * BusinessTransactionType as well as the metrics provider.
    */
   MonitoredTransaction createBusinessTransaction(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType, BusinessTransactionType type, FallbackTransactionProvider metrics, long transactionId);

   MonitoredTransaction findTransactionByKey(Long transactionId);

   MonitoredTransaction findOrCreateTransactionForAd(String name, TransactionEntryPointType entryPointType, DiscoveryNamingConfig namingConfig, EntryPointInfo entryPoint);

   MonitoredTransaction findCallChainTransaction(long transactionId, List<ExitPointMatch> exitPoints);

   /**
    * Keyed by a boxed Long id, while getEntryPointsByCallKey is keyed by CallSnapshotKey; both
    * maps hold MonitoredTransaction values.
    */
   TrackedConcurrentMap<Long, MonitoredTransaction> getEntryPointsById();

   MonitoredTransaction getOrCreatePendingCustomCallChainTransaction(String name, TransactionEntryPointType entryPointType, long transactionId, List<ExitPointMatch> exitPoints);

   MonitoredTransaction findOrCreateTransaction(String name, TransactionEntryPointType entryPointType, DiscoveryNamingConfig namingConfig);

   Collection<EntryPointInfo> getDisabledEntryPoints();

   int getActiveCount();

   MonitoredTransaction getOrCreateIdTransaction(long transactionId);

   void requestConfigurationFetch(long transactionId);

   Collection<MonitoredTransaction> getIdTransactions();

   /** Makes a transaction whose metrics were just registered one of the active transactions. */
   void register(MonitoredTransaction transaction);

   /** Rebuilds the active transactions from the registered ones after some were unregistered. */
   void rebuild();

   /**
    * Supplies the ExitIdGenerator that goes with the registry returned by getExitCallRegistry.
    */
   ExitIdGenerator getIdGenerator();
}
