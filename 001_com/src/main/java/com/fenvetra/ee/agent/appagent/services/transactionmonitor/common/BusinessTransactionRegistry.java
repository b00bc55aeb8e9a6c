/*
 * Keeps the agent's registry of business transactions. Entry points found at runtime wait in
 * pending maps until a scheduled ConfigPollTask calls poll, which sends them to the controller
 * through BtConfigFetcher. The reply moves matched entries into registered maps keyed by entry
 * point and by id, or marks them ignored or disabled. Polling runs at a fast interval and switches
 * to a slow one after rounds whose reply registers nothing, then back when registrations arrive.
 * Per-id BTConfiguration values are stored here and copied into a transaction's metrics when it
 * registers or when the configuration changes. Entry-point limit changes arrive through the
 * Observer update callback.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.FallbackTransactionProvider;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugTransactionEvent;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.agent.util.MutableBoolean;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchCriteria;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Call-chain transactions, keyed by CallSnapshotKey, and transactions known only by id take
 * separate paths from plain entry points, but all three can end up in activeTransactions.
 */
public class BusinessTransactionRegistry extends AbstractBusinessTransactionRegistry implements Observer {
    /**
     * Both defaults are in seconds, because every schedule here passes AgentTimeUnit.SECONDS; the
     * fastInterval and slowInterval fields start at these same values as literals.
     */
    public static final int DEFAULT_FAST_INTERVAL = 10;
    public static final int DEFAULT_SLOW_INTERVAL = 300;
    /**
     * pollTransactions compares emptyRounds with the literal 10 rather than with this constant.
     */
    private static final int MAX_EMPTY_ROUNDS = 10;
    private static final Logger logger;
    /**
     * Rate-limited wrapper around logger; only BtConfigFetcher receives it.
     */
    private static final com.fenvetra.ee.util.logging.AgentLogger agentLogger;
    /**
     * Entry points discovered here but not yet given an id by the controller; sized by
     * getCapacity, and its limit is changed later by update.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<EntryPointInfo, MonitoredTransaction> pendingEntryPoints;
    /**
     * Entry points the controller accepted. Its monitor also serves as the lock for
     * findOrCreateTransactionForAd, unregisterTransaction and rebuild.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<EntryPointInfo, MonitoredTransaction> registeredEntryPoints;
    /**
     * The same registered transactions keyed by controller id; its tracked size is what
     * getActiveCount reports.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<Long, MonitoredTransaction> entryPointsById;
    /**
     * Only key membership is read. The whole map is replaced or cleared on each poll reply that
     * follows a non-empty send, and by unregisterTransaction.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<EntryPointInfo, String> ignoredEntryPoints;
    /**
     * Only key membership is read. Entries build up across polls and leave only through reset.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<EntryPointInfo, String> disabledEntryPoints;
    /**
     * Pending call-chain entry points, whose EntryPointInfo keys also carry the collected
     * exit-point chain.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<EntryPointInfo, MonitoredTransaction> pendingCallEntryPoints;
    /**
     * Registered call-chain transactions, keyed by business transaction id plus chain; its monitor
     * guards registerCallEntry.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<CallSnapshotKey, MonitoredTransaction> entryPointsByCallKey;
    /**
     * Controller ids for this component's entry points, rebuilt as a whole by
     * updateRegisteredTransactionIds. findOrCreateTransactionForAd creates a transaction only for
     * keys found here.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<EntryPointInfo, LongValueKey> transactionIds;
    /**
     * Per business transaction id configuration, created on demand by updateThresholds and
     * updateDataGathererIds.
     */
    private final com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap<Long, BTConfiguration> configurations;
    private final IConfigurationChannel configChannel;
    private final AgentContext2 context;
    private final TransactionMonitorListener listener;
    /**
     * A Set backed by a bounded map with room for 2500 entries; rebuild recomputes it from the
     * registered and call-chain maps.
     */
    private final Collection<MonitoredTransaction> activeTransactions;
    private final BtConfigFetcher configFetcher;
    /**
     * Transactions known only by business transaction id, created by getOrCreateIdTransaction.
     */
    private final TrackedConcurrentMap<Long, MonitoredTransaction> idTransactions;
    /**
     * Value false means the id's configuration still has to be requested. It turns true after a
     * poll whose fetch returned a non-null response.
     */
    private final TrackedConcurrentMap<Long, MutableBoolean> idFetchFlags;
    /**
     * Handle of the current poll schedule; it is cancelled and replaced on every interval switch.
     */
    private PendingResult pollFuture;
    private ExitCallRegistry exitCallRegistry;
    private TransactionSyncHandler syncHandler;
    private final ExitIdGenerator idGenerator = new ExitIdGenerator();
    /**
     * When false, pollTransactions returns before collecting or sending anything.
     */
    private boolean enabled = true;
    /**
     * Consecutive poll replies with no registered transactions; it goes back to 0 only when a
     * later reply leaves slow mode.
     */
    private int emptyRounds = 0;
    private volatile int fastInterval = 10;
    private volatile int slowInterval = 300;
    /**
     * True while the poll runs at slowInterval; the two interval setters read it to decide whether
     * their change applies now.
     */
    private volatile boolean slowMode;
    /**
     * Log text and map-name constants, indexed by number throughout the class and built once at
     * class load through decodeString.
     */
    private static final String[] messages = {
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))};

    static {
        // The logger name is built through the same decodeString path as messages.
        logger = Logger.getLogger(decodeString(toObfuscatedChars("")));
        agentLogger = new com.fenvetra.ee.agent.util.RateLimitedLogger(logger);
    }

    /**
     * Passing a null context makes the main constructor fall back to
     * TransactionMonitorService8.getAgentContext().
     */
    public BusinessTransactionRegistry(IConfigurationChannel configChannel, TransactionMonitorListener listener, com.fenvetra.ee.util.spi.SliceProvider agentScheduler, ExitCallRegistry exitCallRegistry) {
        this(configChannel, listener, agentScheduler, exitCallRegistry, null);
    }

    /**
     * Polling is scheduled before any map is built. The first run waits fastInterval seconds, 10
     * by default, while the remaining fields are filled in.
     */
    public BusinessTransactionRegistry(IConfigurationChannel configChannel, TransactionMonitorListener listener, com.fenvetra.ee.util.spi.SliceProvider agentScheduler, ExitCallRegistry exitCallRegistry, AgentContext2 appAgentContext) {
        int n = ConstantsHolder.flag;
        this.configChannel = configChannel;
        this.listener = listener;
        // The first schedule comes from the SliceProvider argument; every later reschedule uses
        // ConfigurationRegistry.getScheduler() instead.
        this.pollFuture = agentScheduler.getSlice(new ConfigPollTask(this, logger), this.fastInterval, this.fastInterval, AgentTimeUnit.SECONDS);
        // syncHandler wraps the exit-call registry and receives every controller reply at the end
        // of pollTransactions; configFetcher performs the request itself.
        this.syncHandler = new TransactionSyncHandler(exitCallRegistry);
        this.configFetcher = new BtConfigFetcher(this.syncHandler, configChannel, logger, agentLogger);
        this.exitCallRegistry = exitCallRegistry;
        // A null appAgentContext selects the service-wide agent context, which registerConstants
        // then observes.
        this.context = appAgentContext == null ? TransactionMonitorService8.getAgentContext() : appAgentContext;
        // The first three maps are sized by the current entry-point limit so update can resize
        // them later; the rest have fixed caps between 500 and 2500.
        this.pendingEntryPoints = new com.fenvetra.ee.agent.util.BoundedMap2<EntryPointInfo, MonitoredTransaction>(this.getCapacity(), messages[43], messages[40], appAgentContext);
        this.registeredEntryPoints = new com.fenvetra.ee.agent.util.BoundedMap2<EntryPointInfo, MonitoredTransaction>(this.getCapacity(), messages[43], messages[47], appAgentContext);
        this.entryPointsById = new com.fenvetra.ee.agent.util.BoundedMap2<Long, MonitoredTransaction>(this.getCapacity(), messages[43], messages[41], appAgentContext);
        this.ignoredEntryPoints = new com.fenvetra.ee.agent.util.BoundedMap2<EntryPointInfo, String>(2000, messages[43], messages[45], appAgentContext);
        this.disabledEntryPoints = new com.fenvetra.ee.agent.util.BoundedMap2<EntryPointInfo, String>(1000, messages[43], messages[49], appAgentContext);
        this.pendingCallEntryPoints = new com.fenvetra.ee.agent.util.BoundedMap2<EntryPointInfo, MonitoredTransaction>(500, messages[43], messages[37], appAgentContext);
        this.entryPointsByCallKey = new com.fenvetra.ee.agent.util.BoundedMap2<CallSnapshotKey, MonitoredTransaction>(2000, messages[43], messages[48], appAgentContext);
        this.transactionIds = new com.fenvetra.ee.agent.util.BoundedMap2<EntryPointInfo, LongValueKey>(500, messages[43], messages[46], appAgentContext);
        this.configurations = new com.fenvetra.ee.agent.util.BoundedMap2<Long, BTConfiguration>(500, messages[43], messages[42], appAgentContext);
        // newSetFromMap turns the bounded map into a Set, so activeTransactions shares that map's
        // 2500 cap and its concurrency.
        this.activeTransactions = java.util.Collections.newSetFromMap(new com.fenvetra.ee.agent.util.BoundedMap2<MonitoredTransaction, Boolean>(2500, messages[43], messages[44], appAgentContext));
        this.idTransactions = new com.fenvetra.ee.agent.util.BoundedMap2<Long, MonitoredTransaction>(500, messages[43], messages[38], appAgentContext);
        this.idFetchFlags = new com.fenvetra.ee.agent.util.BoundedMap2<Long, MutableBoolean>(500, messages[43], messages[39], appAgentContext);
        // Runs last because update, once this observer is attached, writes to the maps assigned
        // above.
        this.registerConstants();
        if (n == 0) return;
        BciEngineState.toggle = !BciEngineState.toggle;
    }

    /**
     * Attaches this registry to the agent context, so Counter notifications reach update and
     * resize the capacity-bound maps.
     */
    protected void registerConstants() {
        this.context.addObserver(this);
    }

    @Override
    public void setFastPollInterval(int interval) {
        this.fastInterval = interval;
        if (!this.slowMode && this.pollFuture != null) {
            // cancel(false) lets a poll that is already running finish before the new schedule
            // starts.
            this.pollFuture.cancel(false);
            this.pollFuture = ConfigurationRegistry.getScheduler().scheduleAtFixedRate(new ConfigPollTask(this, logger), interval, interval, AgentTimeUnit.SECONDS);
            logger.info(messages[35] + interval + messages[4]);
        }
    }

    @Override
    public void setSlowPollInterval(int interval) {
        this.slowInterval = interval;
        if (this.slowMode && this.pollFuture != null) {
            this.pollFuture.cancel(false);
            this.pollFuture = ConfigurationRegistry.getScheduler().scheduleAtFixedRate(new ConfigPollTask(this, logger), interval, interval, AgentTimeUnit.SECONDS);
            logger.info(messages[9] + interval + messages[4]);
        }
    }

    /**
     * Cancels the current schedule, then has the shared scheduler purge cancelled tasks. A later
     * interval switch inside pollTransactions would schedule polling again.
     */
    public void cancelPolling(boolean mayInterruptIfRunning) {
        this.pollFuture.cancel(mayInterruptIfRunning);
        ConfigurationRegistry.getScheduler().purge();
    }

    @Override
    public void reset() {
        this.registeredEntryPoints.clear();
        this.idTransactions.clear();
        this.entryPointsById.clear();
        this.entryPointsByCallKey.clear();
        this.pendingEntryPoints.clear();
        this.pendingCallEntryPoints.clear();
        this.configurations.clear();
        this.exitCallRegistry.reset();
        this.transactionIds.clear();
        this.idTransactions.clear();
        this.activeTransactions.clear();
        this.ignoredEntryPoints.clear();
        this.disabledEntryPoints.clear();
        this.idFetchFlags.clear();
    }

    @Override
    public void stop() {
    }

    @Override
    public TrackedConcurrentMap<EntryPointInfo, LongValueKey> getTransactionIds() {
        return this.transactionIds;
    }

    @Override
    public Collection<MonitoredTransaction> getActiveTransactions() {
        // Live set; callers that add or remove change what rebuild and reset later overwrite.
        return this.activeTransactions;
    }

    @Override
    public TrackedConcurrentMap<CallSnapshotKey, MonitoredTransaction> getEntryPointsByCallKey() {
        // Live map, also read by findCallChainTransaction and applyConfiguration.
        return this.entryPointsByCallKey;
    }

    @Override
    public TrackedConcurrentMap<Long, MonitoredTransaction> getEntryPointsById() {
        // Live map whose size is the active count compared against capacity in
        // findOrCreateTransaction.
        return this.entryPointsById;
    }

    @Override
    public Collection<MonitoredTransaction> getIdTransactions() {
        // Exposes the values of the id-only transactions map built by getOrCreateIdTransaction.
        return com.fenvetra.ee.util.collections.CollectionUtils2.valuesOf(this.idTransactions);
    }

    @Override
    public MonitoredTransaction findOrCreateTransaction(String name, TransactionEntryPointType entryPointType, DiscoveryNamingConfig namingConfig) {
        EntryPointInfo key = new EntryPointInfo(name, entryPointType, this.configChannel.getComponentID());
        MonitoredTransaction transaction = this.registeredEntryPoints.get(key);
        if (logger.isDebugEnabled()) {
            logger.debug(messages[27] + transaction + messages[26] + name + " " + entryPointType);
        }
        // The capacity test runs without a lock, so concurrent callers can each pass it with the
        // same counts.
        if (transaction == null && this.getActiveCount() + this.getPendingCount() < this.getCapacity()) {
            transaction = this.findOrCreateTransactionForAd(name, entryPointType, namingConfig, key);
        }
        return transaction;
    }

    @Override
    public MonitoredTransaction findOrCreateTransactionForAd(String name, TransactionEntryPointType type, DiscoveryNamingConfig namingConfig, EntryPointInfo key) {
        LongValueKey idValue;
        MonitoredTransaction monitoredTransaction = null;
        // A null key is rebuilt from the name, the type and the channel's component id, the same
        // way findOrCreateTransaction does it.
        if (key == null) {
            key = new EntryPointInfo(name, type, this.configChannel.getComponentID());
        }
        synchronized (this.registeredEntryPoints) {
            idValue = this.transactionIds.get(key);
            if (idValue != null) {
                // The listener is told about the transaction whenever an id is known, even when it
                // is already registered and nothing new is built.
                logger.info(messages[32] + idValue + messages[26] + name + " " + type);
                this.listener.reportTransaction(name, type, false);
                monitoredTransaction = this.registeredEntryPoints.get(key);
                if (monitoredTransaction == null) {
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[34], name, type, false, idValue.getValue().longValue()));
                    }
                    MatchCriteria mc = new MatchCriteria();
                    mc.setNamingConfig(namingConfig);
                    // The new transaction's MatchCriteria carries only the naming configuration
                    // given by the caller.
                    monitoredTransaction = new MonitoredTransaction(TransactionMonitorService8.getComponentId(), type, name, mc);
                    monitoredTransaction.setId2(idValue.getValue().longValue());
                    monitoredTransaction.getMetrics().advanceTo(idValue.getValue().longValue());
                    // Configuration is looked up by the id from transactionIds. If none has
                    // arrived yet, the metrics keep their defaults until a later configuration
                    // step reaches them.
                    BTConfiguration config = this.configurations.get(idValue.getValue());
                    if (logger.isDebugEnabled()) {
                        logger.debug(messages[31] + config);
                    }
                    if (config != null) {
                        monitoredTransaction.getMetrics().setSla(config.getSla());
                        monitoredTransaction.getMetrics().setRequestThresholds(config.getRequestThresholds());
                        monitoredTransaction.getMetrics().setStallConfiguration(config.getRequestThresholds().getStallConfig());
                        monitoredTransaction.setDataGathererConfigIds(config.getDataGathererIds());
                    }
                    // putIfAbsent keeps any entry that other code already stored under the same id
                    // or key.
                    this.entryPointsById.putIfAbsent(idValue.getValue(), monitoredTransaction);
                    this.registeredEntryPoints.putIfAbsent(key, monitoredTransaction);
                    this.activeTransactions.add(monitoredTransaction);
                    // The kernel is notified only when a transaction was actually built here.
                    KernelLoader.getKernel().notifyConfigurationChanged();
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(messages[33] + monitoredTransaction + messages[26] + name + " " + type);
            }
        }
        return monitoredTransaction;
    }

    @Override
    public MonitoredTransaction findCallChainTransaction(long businessTransactionId, List<ExitPointMatch> exitCallEntries) {
        return this.entryPointsByCallKey.get(new CallSnapshotKey(businessTransactionId, exitCallEntries));
    }

    @Override
    public void unregisterTransaction(String name, TransactionEntryPointType type) {
        EntryPointInfo entryPointInfo = new EntryPointInfo(name, type, this.configChannel.getComponentID());
        // The lookup happens before the lock, and the removals inside the lock use that earlier
        // result.
        MonitoredTransaction tx = this.registeredEntryPoints.get(entryPointInfo);
        synchronized (this.registeredEntryPoints) {
            if (tx != null) {
                logger.info(messages[54] + entryPointInfo + "");
                this.registeredEntryPoints.remove(entryPointInfo);
                this.entryPointsById.remove(Long.valueOf(tx.getId()));
                this.activeTransactions.remove(tx);
                tx.getMetrics().flushMetrics();
            }
            this.transactionIds.remove(entryPointInfo);
        }
        // Clearing the ignored set means isExcluded stops excluding those entry points until the
        // next poll reply refills it.
        this.ignoredEntryPoints.clear();
    }

    @Override
    public MonitoredTransaction createBusinessTransaction(String name, DiscoveryNamingConfig metricFilterConfig, TransactionEntryPointType type, BusinessTransactionType category, FallbackTransactionProvider metrics, long componentId) {
        if (com.fenvetra.ee.util.StringUtils.isEmpty(name)) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[29] + metricFilterConfig + messages[28] + type, new Exception());
            }
            return null;
        }
        MatchCriteria match = new MatchCriteria();
        match.setNamingConfig(metricFilterConfig);
        EntryPointInfo entryPointInfo = new EntryPointInfo(name, type, componentId);
        if (this.isExcluded(entryPointInfo)) {
            // When the provider is this registry, getFallbackTransaction calls back here with
            // messages[57]. isExcluded never excludes that name, so the recursion ends at the
            // pending-map step.
            return metrics.getFallbackTransaction(name, category);
        }
        // Double-checked creation: a lock-free read first, then a second read under the
        // pendingEntryPoints lock, so each key gets exactly one pending transaction. Neither
        // registeredEntryPoints nor capacity is checked here.
        MonitoredTransaction existingTx = this.pendingEntryPoints.get(entryPointInfo);
        if (existingTx == null) {
            synchronized (this.pendingEntryPoints) {
                existingTx = this.pendingEntryPoints.get(entryPointInfo);
                if (existingTx == null) {
                    existingTx = new MonitoredTransaction(componentId, type, name, match);
                    this.pendingEntryPoints.put(entryPointInfo, existingTx);
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[34], name, type, false));
                    }
                }
            }
        }
        return existingTx;
    }

    @Override
    public MonitoredTransaction getOrCreatePendingCustomTransaction(String name, TransactionEntryPointType type, BusinessTransactionType category, FallbackTransactionProvider metrics, long componentId) {
        EntryPointInfo entryPointInfo;
        if (com.fenvetra.ee.util.StringUtils.isEmpty(name)) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[8], new Exception());
            }
            return null;
        }
        MatchCriteria match = new MatchCriteria();
        CustomMatchPointDefinition template = new CustomMatchPointDefinition(name);
        match.setMatchRule(template);
        if (this.isExcluded(entryPointInfo = new EntryPointInfo(name, type, componentId))) {
            return metrics.getFallbackTransaction(name, category);
        }
        // Same double-checked insert into pendingEntryPoints as in createBusinessTransaction.
        MonitoredTransaction tx = this.pendingEntryPoints.get(entryPointInfo);
        if (tx == null) {
            synchronized (this.pendingEntryPoints) {
                tx = this.pendingEntryPoints.get(entryPointInfo);
                if (tx == null) {
                    tx = new MonitoredTransaction(componentId, type, name, match);
                    this.pendingEntryPoints.put(entryPointInfo, tx);
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[34], name, type, false));
                    }
                }
            }
        }
        return tx;
    }

    /**
     * The name messages[57] is never excluded; any other entry point is excluded when its key is
     * in the ignored or the disabled map. The debug messages tell the two cases apart.
     */
    protected boolean isExcluded(EntryPointInfo entryPointInfo) {
        if (!entryPointInfo.getName().equals(messages[57])) {
            boolean excluded = this.ignoredEntryPoints.containsKey(entryPointInfo);
            if (excluded || this.disabledEntryPoints.containsKey(entryPointInfo)) {
                if (logger.isDebugEnabled()) {
                    if (excluded) {
                        logger.debug(messages[58] + entryPointInfo.getName() + "" + entryPointInfo.getEntryPointType() + messages[56]);
                        if (ConstantsHolder.flag == 0) return true;
                    }
                    logger.debug(messages[55] + entryPointInfo.getName() + "" + entryPointInfo.getEntryPointType() + messages[56]);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public MonitoredTransaction getOrCreatePendingCustomCallChainTransaction(String name, TransactionEntryPointType type, long componentId, List<ExitPointMatch> entryCallEntryPoints) {
        EntryPointInfo entryPointInfo;
        if (com.fenvetra.ee.util.StringUtils.isEmpty(name)) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[8], new Exception());
            }
            return null;
        }
        MatchCriteria match = new MatchCriteria();
        CustomMatchPointDefinition template = new CustomMatchPointDefinition(name);
        match.setMatchRule(template);
        // The lookup key carries the chain, the same key mergePending later uses to build the
        // CallSnapshotKey.
        MonitoredTransaction tx = this.pendingCallEntryPoints.get(entryPointInfo = new EntryPointInfo(name, type, componentId, entryCallEntryPoints));
        if (tx == null) {
            synchronized (this.pendingCallEntryPoints) {
                tx = this.pendingCallEntryPoints.get(entryPointInfo);
                if (tx == null) {
                    tx = new MonitoredTransaction(componentId, type, name, match);
                    this.pendingCallEntryPoints.put(entryPointInfo, tx);
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[7], name, type, false));
                    }
                }
            }
        }
        return tx;
    }

    @Override
    public MonitoredTransaction getOrCreatePendingCallChainTransaction(String name, DiscoveryNamingConfig metricFilterConfig, TransactionEntryPointType type, long componentId, List<ExitPointMatch> collectedCallChain) {
        if (com.fenvetra.ee.util.StringUtils.isEmpty(name)) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[29] + metricFilterConfig + messages[28] + type, new Exception());
            }
            return null;
        }
        MatchCriteria match = new MatchCriteria();
        match.setNamingConfig(metricFilterConfig);
        EntryPointInfo entryPointInfo = new EntryPointInfo(name, type, componentId, collectedCallChain);
        MonitoredTransaction tx = this.pendingCallEntryPoints.get(entryPointInfo);
        if (tx == null) {
            synchronized (this.pendingCallEntryPoints) {
                tx = this.pendingCallEntryPoints.get(entryPointInfo);
                if (tx == null) {
                    tx = new MonitoredTransaction(componentId, type, name, match);
                    this.pendingCallEntryPoints.put(entryPointInfo, tx);
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[7], name, type, false));
                    }
                }
            }
        }
        return tx;
    }

    /**
     * Claims key for tx under the entryPointsByCallKey lock. It returns null when the key is
     * taken, and otherwise returns tx after adding it to activeTransactions and applying any
     * stored configuration for its id.
     */
    private MonitoredTransaction registerCallEntry(MonitoredTransaction tx, CallSnapshotKey key) {
        MonitoredTransaction transaction;
        synchronized (this.entryPointsByCallKey) {
            transaction = this.entryPointsByCallKey.get(key);
            if (transaction != null) {
                return null;
            }
            this.entryPointsByCallKey.put(key, tx);
            if (AgentDebugEventSender.hasTransactionEventListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[7], tx.getInternalName(), tx.getEntryPointType(), false, tx.getId()));
            }
            this.activeTransactions.add(tx);
            long id = tx.getId();
            BTConfiguration config = this.configurations.get(id);
            if (config != null) {
                // applyConfiguration walks every call-chain and id-only transaction, so others
                // sharing this id receive the configuration too. It iterates entryPointsByCallKey
                // while this method holds its lock.
                this.applyConfiguration(id, config);
                if (ConstantsHolder.flag == 0) return tx;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(messages[30] + id);
            }
            return tx;
        }
    }

    @Override
    public MonitoredTransaction registerCallChainTransaction(long businessTransactionId, List<ExitPointMatch> collectedCallChain) {
        CallSnapshotKey key = new CallSnapshotKey(businessTransactionId, collectedCallChain);
        MonitoredTransaction tx = this.entryPointsByCallKey.get(key);
        if (tx == null) {
            tx = new MonitoredTransaction(businessTransactionId);
        }
        MonitoredTransaction result = this.registerCallEntry(tx, key);
        if (result != null) {
            result.setDataGatherers(collectedCallChain);
            result.getMetrics().registerTransactionMetrics(collectedCallChain);
            // Registration goes through the service-wide agent context, not through the context
            // field chosen in the constructor.
            TransactionMonitorService8.getAgentContext().getTransactionManager().register(result);
        } else {
            result = this.entryPointsByCallKey.get(key);
        }
        return result;
    }

    @Override
    public MonitoredTransaction findIdTransaction(long businessTransactionId) {
        return this.idTransactions.get(businessTransactionId);
    }

    @Override
    public MonitoredTransaction getOrCreateIdTransaction(long businessTransactionId) {
        if (!this.idTransactions.containsKey(businessTransactionId)) {
            MonitoredTransaction tx;
            synchronized (this.idTransactions) {
                if (this.idTransactions.containsKey(businessTransactionId)) {
                    return this.findIdTransaction(businessTransactionId);
                }
                tx = new MonitoredTransaction(businessTransactionId);
                BTConfiguration config = this.configurations.get(businessTransactionId);
                if (config != null) {
                    tx.getMetrics().setSla(config.getSla());
                    tx.getMetrics().setRequestThresholds(config.getRequestThresholds());
                    tx.getMetrics().setStallConfiguration(config.getRequestThresholds().getStallConfig());
                }
                // An empty chain is passed because id-only transactions have no collected exit
                // points.
                tx.getMetrics().registerTransactionMetrics(java.util.Collections.<ExitPointMatch>emptyList());
                this.idTransactions.put(businessTransactionId, tx);
            }
            return tx;
        }
        return this.findIdTransaction(businessTransactionId);
    }

    @Override
    public void requestConfigurationFetch(long id) {
        if (this.idFetchFlags.containsKey(id)) {
            return;
        }
        this.idFetchFlags.putIfAbsent(id, new MutableBoolean(false));
    }

    @Override
    public ExitCallRegistry getExitCallRegistry() {
        return this.exitCallRegistry;
    }

    @Override
    public void updateThresholds(Long bussinessTransactionId, SLA sla, BTRequestThresholds btRequestThresholds, StallConfiguration stallConfiguration) {
        BTConfiguration btConfiguration = this.configurations.get(bussinessTransactionId);
        if (btConfiguration == null) {
            btConfiguration = new BTConfiguration();
            this.configurations.put(bussinessTransactionId, btConfiguration);
        }
        btConfiguration.setSla(sla);
        // This changes the caller's btRequestThresholds object, not a copy.
        btRequestThresholds.setStallConfig(stallConfiguration);
        btConfiguration.setRequestThresholds(btRequestThresholds);
        if (logger.isDebugEnabled()) {
            logger.debug(messages[36] + bussinessTransactionId);
        }
        // applyConfiguration reaches only call-chain and id-only transactions. Plain registered
        // entry points pick up configuration when mergePending, findOrCreateTransactionForAd or
        // register runs.
        this.applyConfiguration(bussinessTransactionId.longValue(), btConfiguration);
    }

    @Override
    public void updateDataGathererIds(Long bussinessTransactionId, long[] dataGathererIds) {
        BTConfiguration btConfiguration = this.configurations.get(bussinessTransactionId);
        if (btConfiguration == null) {
            btConfiguration = new BTConfiguration();
            this.configurations.put(bussinessTransactionId, btConfiguration);
        }
        btConfiguration.setDataGathererIds(dataGathererIds);
    }

    @Override
    public void poll() {
        try {
            this.pollTransactions();
        } catch (Throwable t) {
            logger.warn(messages[50], t);
        }
    }

    // Sends pending entry points to the controller and applies the returned registrations.
    private synchronized void pollTransactions() {
        // The method is synchronized, so overlapping timer runs and any direct callers run one at
        // a time.
        int n = ConstantsHolder.flag;
        // Until the channel is initialized and the agent enabled, rounds are skipped without
        // touching emptyRounds or the schedule.
        if (!this.configChannel.isInitializedAndAgentEnabled()) {
            logger.debug(messages[3]);
            return;
        }
        if (!this.enabled) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[0]);
            }
            return;
        }
        // Every pending entry point, plain and call-chain, is converted to a BusinessTransaction
        // for the request.
        ArrayList<BusinessTransaction> btxList = new ArrayList<BusinessTransaction>();
        IteratorAdapter iterator = this.pendingEntryPoints.valueIterator();
        while (iterator.hasNext()) {
            btxList.add(((MonitoredTransaction) iterator.next()).toBusinessTransaction());
            if (n != 0) {
                break;
            }
        }
        iterator = this.pendingCallEntryPoints.valueIterator();
        while (iterator.hasNext()) {
            btxList.add(((MonitoredTransaction) iterator.next()).toBusinessTransaction());
            if (n != 0) {
                break;
            }
        }
        // Ids whose configuration is still flagged false are requested in the same round trip.
        long[] businessTransactionDurations = this.collectIdsToFetch();
        // With nothing pending, no exit-call work and no ids, the controller is not contacted.
        // emptyRounds stays unchanged, so idle rounds never push polling into slow mode.
        if (btxList.size() == 0 && !this.exitCallRegistry.hasPending() && this.exitCallRegistry.getActiveIds().size() == 0 && businessTransactionDurations.length == 0) {
            if (logger.isTraceEnabled()) {
                logger.trace(messages[1]);
            }
            return;
        }
        try {
            RegistrationResponse response = this.configFetcher.fetchBusinessTransactions(btxList, businessTransactionDurations);
            // A null reply leaves the id flags false, so the same ids are requested again on the
            // next round.
            if (response == null) {
                return;
            }
            long[] arrl = businessTransactionDurations;
            int n2 = arrl.length;
            int n3 = 0;
            // Every requested id is marked fetched once a reply exists, even if that reply turns
            // out to lack its configuration.
            while (n3 < n2) {
                long id = arrl[n3];
                this.idFetchFlags.put(id, new MutableBoolean(true));
                ++n3;
                if (n != 0) {
                    break;
                }
            }
            // The ignored, disabled and registered lists are read only when entry points were sent
            // this round. Otherwise the reply goes straight to syncHandler.
            if (!btxList.isEmpty()) {
                Collection<BusinessTransaction> ignoredTransactions = response.getIgnoredTransactions();
                if (ignoredTransactions != null && ignoredTransactions.size() > 0) {
                    // The ignored set is replaced by the reply's list, or cleared when the list is
                    // empty, so it always mirrors the latest reply.
                    this.replaceIgnored(ignoredTransactions);
                    if (n != 0) {
                        this.ignoredEntryPoints.clear();
                    }
                } else {
                    this.ignoredEntryPoints.clear();
                }
                Collection<BusinessTransaction> disabledTransactions = response.getDisabledTransactions();
                if (disabledTransactions != null && disabledTransactions.size() > 0) {
                    // Disabled entries are added to the map and removed from both pending maps;
                    // they are never cleared here.
                    this.markDisabled(disabledTransactions);
                }
                Collection<BusinessTransaction> newTransactions = response.getRegisteredTransactions();
                slowModeCheck:
                {
                    if (newTransactions != null && newTransactions.size() > 0) {
                        // Controller entries with non-positive ids are dropped by
                        // toEntryMap(false), while the sent list is kept whole. mergePending moves
                        // the matches, and their names go to the listener.
                        List<String> removedNames = this.mergePending(this.toEntryMap(newTransactions, false), this.toEntryMap(btxList, true));
                        this.listener.removeEntryPoints(removedNames);
                        // The first reply that registers something after slow mode resets the
                        // counter and reschedules at fastInterval.
                        if (this.slowMode) {
                            this.slowMode = false;
                            this.emptyRounds = 0;
                            this.setFastPollInterval(this.fastInterval);
                        }
                    } else {
                        // Worked case: when each reply names ignored entry points, empty rounds 1
                        // through 9 only log and stay fast, and round 10 switches to slow. With no
                        // ignored entries, the first empty round switches at once.
                        ++this.emptyRounds;
                        boolean hasExcluded = response.getIgnoredTransactions() != null && response.getIgnoredTransactions().size() > 0;
                        if (this.emptyRounds < 10 && hasExcluded) {
                            logger.info(messages[6]);
                            if (n == 0) {
                                break slowModeCheck;
                            }
                        }
                        // The schedule is swapped only on entering slow mode. Later empty rounds
                        // keep the slow schedule already running.
                        if (!this.slowMode) {
                            this.pollFuture.cancel(false);
                            logger.info(messages[2] + this.slowInterval + messages[4]);
                            this.pollFuture = ConfigurationRegistry.getScheduler().scheduleAtFixedRate(new ConfigPollTask(this, logger), this.slowInterval, this.slowInterval, AgentTimeUnit.SECONDS);
                            this.slowMode = true;
                        }
                    }
                }
                // The kernel is notified after every reply that followed a non-empty send, whether
                // or not anything registered.
                KernelLoader.getKernel().notifyConfigurationChanged();
            }
            // syncHandler sees every non-null reply, including rounds that sent only ids or
            // exit-call data.
            this.syncHandler.handleResponse(response);
        } catch (Exception e) {
            // Failures are only logged; id flags already set to true stay true.
            logger.warn(messages[5], e);
        }
    }

    /**
     * Each disabled entry is recorded with its own component id and removed from both pending
     * maps, so it is not sent again.
     */
    private void markDisabled(Collection<BusinessTransaction> disabledTransactions) {
        int n = ConstantsHolder.flag;
        for (BusinessTransaction tx2 : disabledTransactions) {
            logger.info(messages[10] + tx2.getInternalName() + " " + tx2.getEntryPointType());
            EntryPointInfo entryPointInfo = new EntryPointInfo(tx2.getInternalName(), tx2.getEntryPointType(), tx2.getComponentId());
            this.disabledEntryPoints.put(entryPointInfo, "");
            this.pendingEntryPoints.remove(entryPointInfo);
            this.pendingCallEntryPoints.remove(entryPointInfo);
            if (n != 0) return;
        }
    }

    @Override
    public Collection<EntryPointInfo> getDisabledEntryPoints() {
        return this.disabledEntryPoints.keySet2();
    }

    /**
     * Clears first, so the ignored set holds exactly the entries in this reply, each keyed with
     * the component id the reply gives.
     */
    protected void replaceIgnored(Collection<BusinessTransaction> ignoredTransactions) {
        int n = ConstantsHolder.flag;
        this.ignoredEntryPoints.clear();
        for (BusinessTransaction tx2 : ignoredTransactions) {
            logger.info(messages[11] + tx2.getInternalName() + " " + tx2.getEntryPointType());
            EntryPointInfo entryPointInfo = new EntryPointInfo(tx2.getInternalName(), tx2.getEntryPointType(), tx2.getComponentId());
            this.ignoredEntryPoints.put(entryPointInfo, "");
            if (n != 0) return;
        }
    }

    /**
     * Collects the ids whose flag is still false. The list is created only when one is found, and
     * an empty array is returned when none are.
     */
    private long[] collectIdsToFetch() {
        int n = ConstantsHolder.flag;
        ArrayList<Long> toFetch = null;
        IteratorAdapter iterator = this.idFetchFlags.keyIterator();
        while (iterator.hasNext()) {
            Long id = (Long) iterator.next();
            MutableBoolean exists = this.idFetchFlags.get(id);
            if (!exists.getValue()) {
                if (toFetch == null) {
                    toFetch = new ArrayList<Long>();
                }
                toFetch.add(id);
            }
            if (n == 0) continue;
            break;
        }
        if (toFetch != null) {
            return com.fenvetra.ee.util.collections.CollectionUtils2.toLongArray(toFetch);
        }
        return new long[0];
    }

    @Override
    public void updateRegisteredTransactionIds(Collection<BusinessTransaction> txns) {
        int n = ConstantsHolder.flag;
        this.transactionIds.clear();
        for (BusinessTransaction business : txns) {
            EntryPointInfo key;
            if (business.getComponentId() == this.configChannel.getComponentID()) {
                key = new EntryPointInfo(business.getInternalName(), business.getEntryPointType(), business.getComponentId());
                if (business.getId() > 0) {
                    this.transactionIds.put(key, new LongValueKey(business.getId()));
                } else {
                    logger.warn(messages[53] + business.getInternalName() + messages[52] + business.getId() + "");
                }
            }
            if (n == 0) continue;
            return;
        }
    }

    /**
     * Matches each pending key against the controller reply. Matched plain entries get their id
     * and move into the registered, by-id and active collections with stored configuration
     * applied. Unmatched keys stay pending. The returned names are those of the entries just
     * registered.
     */
    private List<String> mergePending(Map<EntryPointInfo, MonitoredTransaction> remoteMap, Map<EntryPointInfo, MonitoredTransaction> pendingMap) {
        List<String> names;
        int n = ConstantsHolder.flag;
        names = new ArrayList<String>();
        IteratorAdapter itr = this.pendingEntryPoints.keyIterator();
        while (itr.hasNext()) {
            EntryPointInfo entryPointInfo = (EntryPointInfo) itr.next();
            MonitoredTransaction remoteTx = remoteMap.get(entryPointInfo);
            if (remoteTx == null) {
                if (AgentDebugEventSender.hasTransactionEventListeners) {
                    AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[20], entryPointInfo.getName(), entryPointInfo.getEntryPointType(), false));
                }
                // pendingMap holds what was sent this round, and here it only sets the log level.
                // A key missing from it was added after the request was built.
                MonitoredTransaction pendingTx = pendingMap.get(entryPointInfo);
                if (pendingTx == null) {
                    logger.debug(messages[19] + entryPointInfo + messages[18]);
                    if (n == 0) continue;
                }
                logger.info(messages[19] + entryPointInfo + messages[22]);
                if (n == 0) continue;
            }
            if (AgentDebugEventSender.hasTransactionEventListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[21], remoteTx.getInternalName(), remoteTx.getEntryPointType(), false, remoteTx.getId()));
            }
            // The pending transaction itself is kept and given the remote id; the converted remote
            // object supplies only the id.
            MonitoredTransaction transaction = this.pendingEntryPoints.get(entryPointInfo);
            long id = remoteTx.getId();
            transaction.setId2(id);
            logger.info(messages[17] + transaction.getInternalName() + messages[25] + id + "");
            names.add(transaction.getInternalName());
            // The entry leaves pending before it is added to the registered maps, so it is never
            // sent again.
            this.pendingEntryPoints.remove(entryPointInfo);
            this.registeredEntryPoints.put(entryPointInfo, transaction);
            this.entryPointsById.put(id, transaction);
            this.activeTransactions.add(transaction);
            transaction.getMetrics().advanceTo(id);
            BTConfiguration config = this.configurations.get(id);
            if (config != null) {
                transaction.getMetrics().setSla(config.getSla());
                transaction.getMetrics().setRequestThresholds(config.getRequestThresholds());
                transaction.getMetrics().setStallConfiguration(config.getRequestThresholds().getStallConfig());
                transaction.setDataGathererConfigIds(config.getDataGathererIds());
            }
            if (n == 0) continue;
            break;
        }
        // For call-chain entries, a match always removes the pending entry. It is registered under
        // id plus chain unless that key is already held, in which case the pending transaction is
        // dropped.
        itr = this.pendingCallEntryPoints.keyIterator();
        while (itr.hasNext()) {
            EntryPointInfo entryPointInfo = (EntryPointInfo) itr.next();
            MonitoredTransaction remoteTx = remoteMap.get(entryPointInfo);
            if (remoteTx == null) {
                if (AgentDebugEventSender.hasTransactionEventListeners) {
                    AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[20], entryPointInfo.getName(), entryPointInfo.getEntryPointType(), false));
                }
                logger.info(messages[23] + entryPointInfo + messages[24]);
                if (n == 0) continue;
            }
            if (AgentDebugEventSender.hasTransactionEventListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages[21], remoteTx.getInternalName(), remoteTx.getEntryPointType(), false, remoteTx.getId()));
            }
            MonitoredTransaction transaction = this.pendingCallEntryPoints.get(entryPointInfo);
            long id = remoteTx.getId();
            transaction.setId2(id);
            this.pendingCallEntryPoints.remove(entryPointInfo);
            // The CallSnapshotKey combines the new id with the chain stored in the EntryPointInfo,
            // so findCallChainTransaction with the same id and chain finds it.
            CallSnapshotKey key = new CallSnapshotKey(id, entryPointInfo.getComponents());
            if (this.entryPointsByCallKey.get(key) == null) {
                // registerCallEntry can still return null if another thread claimed the key after
                // the check above.
                MonitoredTransaction result = this.registerCallEntry(transaction, key);
                if (result != null) {
                    logger.info(messages[16] + transaction.getInternalName() + messages[13]);
                    result.getMetrics().advanceTo(transaction.getId());
                    if (n == 0) continue;
                }
                logger.info(messages[12] + transaction.getInternalName() + messages[15]);
                if (n == 0) continue;
            }
            logger.info(messages[12] + transaction.getInternalName() + messages[14]);
            if (n == 0) continue;
            break;
        }
        return names;
    }

    /**
     * With forced true, every transaction is kept. With forced false, only ids above 0 are kept
     * and the rest are logged as errors. If two transactions map to the same key, the later one
     * wins.
     */
    private Map<EntryPointInfo, MonitoredTransaction> toEntryMap(Collection<BusinessTransaction> transactions, boolean forced) {
        int n = ConstantsHolder.flag;
        Map<EntryPointInfo, MonitoredTransaction> map = com.fenvetra.ee.util.collections.CollectionUtils2.newHashMap();
        java.util.Iterator<BusinessTransaction> itr = transactions.iterator();
        do {
            if (!itr.hasNext()) return map;
            BusinessTransaction business = itr.next();
            if (forced || business.getId() > 0) {
                map.put(new EntryPointInfo(business.getInternalName(), business.getEntryPointType(), business.getComponentId()), MonitoredTransaction.fromBusinessTransaction(business));
                if (n == 0) continue;
                return map;
            }
            logger.error(messages[59] + business.getId() + " " + business.getInternalName() + " " + business.getEntryPointType());
        } while (n == 0);
        return map;
    }

    @Override
    public int getPendingCount() {
        return this.pendingEntryPoints.trackedSize();
    }

    @Override
    public int getActiveCount() {
        return this.entryPointsById.trackedSize();
    }

    @Override
    public MonitoredTransaction findTransactionByKey(Long id) {
        return this.entryPointsById.get(id);
    }

    @Override
    public void applyConfiguration(long id, BTConfiguration config) {
        int n = ConstantsHolder.flag;
        IteratorAdapter itr = this.entryPointsByCallKey.valueIterator();
        while (itr.hasNext()) {
            MonitoredTransaction tx = (MonitoredTransaction) itr.next();
            if (tx.getId() == id) {
                tx.getMetrics().setSla(config.getSla());
                tx.getMetrics().setRequestThresholds(config.getRequestThresholds());
                tx.getMetrics().setStallConfiguration(config.getRequestThresholds().getStallConfig());
                tx.setDataGathererConfigIds(config.getDataGathererIds());
            }
            if (n == 0) continue;
            break;
        }
        itr = this.idTransactions.valueIterator();
        while (itr.hasNext()) {
            MonitoredTransaction tx2 = (MonitoredTransaction) itr.next();
            if (tx2.getId() == id) {
                tx2.getMetrics().setSla(config.getSla());
                tx2.getMetrics().setRequestThresholds(config.getRequestThresholds());
                tx2.getMetrics().setStallConfiguration(config.getRequestThresholds().getStallConfig());
                tx2.setDataGathererConfigIds(config.getDataGathererIds());
            }
            if (n == 0) continue;
            return;
        }
    }

    @Override
    public void register(MonitoredTransaction transaction) {
        this.activeTransactions.add(transaction);
        BTConfiguration config = this.configurations.get(transaction.getId());
        if (config != null) {
            transaction.getMetrics().setSla(config.getSla());
            transaction.getMetrics().setRequestThresholds(config.getRequestThresholds());
            transaction.getMetrics().setStallConfiguration(config.getRequestThresholds().getStallConfig());
            transaction.setDataGathererConfigIds(config.getDataGathererIds());
        }
    }

    @Override
    public void rebuild() {
        synchronized (this.registeredEntryPoints) {
            this.activeTransactions.clear();
            this.activeTransactions.addAll(this.registeredEntryPoints.values2());
            this.activeTransactions.addAll(this.entryPointsByCallKey.values2());
        }
    }

    @Override
    public ExitIdGenerator getIdGenerator() {
        return this.idGenerator;
    }

    /**
     * An excluded entry point is counted in the transaction of its category that stands for all others; that name
     * (messages[57]) is never excluded.
     */
    @Override
    public MonitoredTransaction getFallbackTransaction(String name, BusinessTransactionType category) {
        // The category is mapped to the entry point type of the same enum name, and POJO is used
        // when no name matches.
        TransactionEntryPointType type = TransactionEntryPointType.POJO;
        for (TransactionEntryPointType t : TransactionEntryPointType.values()) {
            if (t.name().equals(category.name())) {
                type = t;
            }
        }
        // An already registered fallback is reused. Otherwise a pending one is created with this
        // registry as its provider.
        MonitoredTransaction transaction = this.registeredEntryPoints.get(new EntryPointInfo(messages[57], type, this.configChannel.getComponentID()));
        return transaction != null ? transaction : this.createBusinessTransaction(messages[57], null, type, category, this, this.configChannel.getComponentID());
    }

    @Override
    public Collection<Long> getRegisteredIds() {
        return this.entryPointsById.keySet2();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected int getCapacity() {
        // Read on every call, so capacity checks always use the current configured limit.
        return TransactionMonitorService8.getContext().entryPointLimit.getValue();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Counter) {
            int value = ((Counter) arg).getValue();
            logger.info(messages[51] + Integer.toString(value));
            if (this.pendingEntryPoints != null) {
                ((Boundable) this.pendingEntryPoints).setLimit(value);
            }
            if (this.registeredEntryPoints != null) {
                ((Boundable) this.registeredEntryPoints).setLimit(value);
            }
            if (this.entryPointsById != null) {
                ((Boundable) this.entryPointsById).setLimit(value);
            }
        }
    }

    /**
     * Returns the characters of s2. A single-character string also gets its one character XORed
     * with 0x5a before decodeString; strings of any other length pass through unchanged.
     */
    private static char[] toObfuscatedChars(String s2) {
        char[] chars = s2.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // Unmasks a string constant with a five-step rotating XOR key.
    private static String decodeString(char[] chars) {
        // The mask depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2 and mask
        // 44, and indexes 0, 5 and 10 all use 43. The array is changed in place.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }

}
