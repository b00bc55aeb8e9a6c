package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallSnapshotKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TransactionMetrics;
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

public interface TransactionManager {
   Collection<Long> getTransactionIds();

   void reset();

   void setSnapshotIds(Long transactionId, long[] snapshotIds);

   void setEnabled(boolean enabled);

   TrackedConcurrentMap<CallSnapshotKey, MonitoredTransaction> getTransactionsByKey();

   void applyConfiguration(long transactionId, BTConfiguration configuration);

   MonitoredTransaction getOrCreateTransaction(long transactionId, List<ExitPointMatch> exitPoints);

   int getMaxCount();

   Collection<MonitoredTransaction> getTransactionList();

   ExitCallRegistry getMetricsRegistry();

   MonitoredTransaction getTransaction(long transactionId);

   MonitoredTransaction addBusinessTransaction(String name, TransactionEntryPointType entryPointType, BusinessTransactionType type, TransactionMetrics metrics, long transactionId);

   void loadTransactions(Collection<BusinessTransaction> transactions);

   MonitoredTransaction createTransactionByName(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType, long transactionId, List<ExitPointMatch> exitPoints);

   void registerEntryPoint(String name, TransactionEntryPointType entryPointType);

   void updateSlaConfiguration(Long transactionId, SLA sla, BTRequestThresholds thresholds, StallConfiguration stallConfiguration);

   TrackedConcurrentMap<EntryPointInfo, LongValueKey> getAdMappings();

   MonitoredTransaction createBusinessTransaction(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType, BusinessTransactionType type, TransactionMetrics metrics, long transactionId);

   MonitoredTransaction findTransactionByKey(Long transactionId);

   MonitoredTransaction findOrCreateTransactionForAd(String name, TransactionEntryPointType entryPointType, DiscoveryNamingConfig namingConfig, EntryPointInfo entryPoint);

   MonitoredTransaction findTransaction(long transactionId, List<ExitPointMatch> exitPoints);

   TrackedConcurrentMap<Long, MonitoredTransaction> getTransactionsById();

   MonitoredTransaction createTransactionForEntry(String name, TransactionEntryPointType entryPointType, long transactionId, List<ExitPointMatch> exitPoints);

   MonitoredTransaction findOrCreateTransaction(String name, TransactionEntryPointType entryPointType, DiscoveryNamingConfig namingConfig);

   Collection<EntryPointInfo> getAdKeys();

   int getActiveCount();

   MonitoredTransaction detachTransaction(long transactionId);

   void deleteTransaction(long transactionId);

   Collection<MonitoredTransaction> getTransactions();
}
