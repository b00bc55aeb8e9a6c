/*
 * Tracks exit calls from registration until the controller hands back backend ids. register adds
 * calls to pendingCalls, and collectUnresolved turns them into UnresolvedBackendCallInfo DTOs.
 * registerUnresolved maps each returned item back to an ExitCallInfo; it goes into resolvedCalls,
 * or into registeredCalls with a TimeKeeper in statesById when a positive parent id is given.
 * Before either, metrics recorded through addMetric are renamed to the new id. The class also
 * keeps active and retired id sets, per-backend staleness checks, and two name caches that are
 * cleared whenever resolved data changes. restoreState swaps in snapshot maps.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitPointMetric;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.CopyOnWriteMap;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.TimingSnapshot;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExitCallRegistry {
    public static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));
    /**
     * Age limit used by checkStale; the default is 5 * 60 * 1000 = 300000 ms.
     */
    private long timeout = DEFAULT_TIMEOUT_MS;
    private static final long DEFAULT_TIMEOUT_MS = 5 * 60 * 1000L;
    public static final String EMPTY = "";


    /**
     * Calls waiting for an id; the value is always EMPTY, so the map works as a set keyed by
     * ExitCallInfo.
     */
    private final TrackedConcurrentMap<ExitCallInfo, String> pendingCalls;
    // purpose is to store RESOLVED ExitCallInfo key with other elements
    private final TrackedConcurrentMap<ExitCallInfo, ComponentPair> resolvedCalls =
            new TrackedConcurrentMap<ExitCallInfo, ComponentPair>();

    /**
     * Volatile because restoreState replaces the whole map instead of editing it, and readers must
     * see the new instance.
     */
    private volatile CopyOnWriteMap<ExitCallInfo, ComponentPair> registeredCalls =
            new CopyOnWriteMap<ExitCallInfo, ComponentPair>();
    // parent id and last update time per backend id
    private volatile CopyOnWriteMap<LongValueKey, TimeKeeper> statesById = new CopyOnWriteMap<>();

    /**
     * Metrics recorded per exit call and per transaction before the call has an id; flushMetrics
     * reads this to rename them later.
     */
    private final TrackedConcurrentMap<ExitCallInfo, TrackedConcurrentMap<MonitoredTransaction, ConcurrentKeySet<ExitPointMetric>>> metricsByCall;

    private final TrackedConcurrentMap<String, ComponentPair> primaryNamedCalls =
            new TrackedConcurrentMap<String, ComponentPair>();
    private final TrackedConcurrentMap<String, ComponentPair> secondaryNamedCalls =
            new TrackedConcurrentMap<String, ComponentPair>();

    /**
     * Both id maps store EMPTY as the value and serve as sets; retire moves an id from activeIds
     * to retiredIds.
     */
    private final TrackedConcurrentMap<Long, String> activeIds;
    private final TrackedConcurrentMap<Long, String> retiredIds;

    private final AgentContext2 config;

    public static final int NO_VALUE = -1;
    /**
     * Holds NO_VALUE (-1) until setTimestamp is called; reset puts it back to NO_VALUE.
     */
    private TimingSnapshot lastTimestamp = new MutableLong(NO_VALUE);

    /**
     * One placeholder call per exit point type, indexed by ordinal and filled lazily by
     * resolveExitPointName.
     */
    private final ExitCallInfo[] exitCallsByType = new ExitCallInfo[ExitPointTypes.count()];

    public static final String defaultValue = decodeString(encodeChars(""));

    public ExitCallRegistry() {
        this(null);
    }

    public ExitCallRegistry(AgentContext2 ctx) {
        // Only config falls back to the service context; the bounded maps below get ctx exactly as
        // passed, which may be null.
        config = ctx != null ? ctx : TransactionMonitorService8.getAgentContext();

        pendingCalls = new BoundedMap2<ExitCallInfo, String>(
                500,
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                ctx);

        metricsByCall = new BoundedMap2<ExitCallInfo, TrackedConcurrentMap<MonitoredTransaction, ConcurrentKeySet<ExitPointMetric>>>(
                500,
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                ctx);

        activeIds = new BoundedMap2<Long, String>(
                100,
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                ctx
        );

        retiredIds = new BoundedMap2<Long, String>(
                100,
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                ctx
        );

        // Runs after pendingCalls exists, because the listener is built around that map.
        registerListener();
    }

    /**
     * Builds one DTO per pending call, carrying type, identifying properties, display name and
     * optional properties. With doclear true each entry is removed through the iterator, so the
     * next call returns only newer registrations; with false the same calls are reported again.
     */
    public List<UnresolvedBackendCallInfo> collectUnresolved(boolean doclear) {
        List<UnresolvedBackendCallInfo> collect = new ArrayList<UnresolvedBackendCallInfo>();
        IteratorAdapter iter = pendingCalls.keyIterator();
        while (iter.hasNext()) {
            ExitCallInfo entry = (ExitCallInfo) iter.next();

            UnresolvedBackendCallInfo nfo = new UnresolvedBackendCallInfo();
            nfo.setResolutionInfo(new NodeResolutionInfo(entry.getExitPointType(), NameValuePair.convertMap(entry.getIdentifyingProperties())));
            nfo.setDisplayName(entry.getDisplayName());
            nfo.setMetaInfo(NameValuePair.convertMap(entry.getOptionalProperties()));

            if (logger.isDebugEnabled())
                logger.debug(decodeString(encodeChars("")) + nfo.getDisplayName() + decodeString(encodeChars("")) + nfo.toString());

            collect.add(nfo);
            
            if(doclear) {
                iter.remove();
            }
        }

        return collect;
    }

    /**
     * Metrics are renamed first, while the call is still known, and then the call moves from
     * pending to resolved with a pair holding only the backend id.
     */
    private void markResolved(LongValueKey backendId, ExitCallInfo exitCall) {
        flushMetrics(backendId, exitCall);

        resolvedCalls.put(exitCall, new ComponentPair(backendId));
        pendingCalls.remove(exitCall);
    }

    /**
     * Unlike markResolved this path writes registeredCalls and statesById, not resolvedCalls, so
     * getResolved still returns null for the call.
     */
    private void markResolvedWithParent(LongValueKey backendId, LongValueKey parentId, ExitCallInfo exitCall) {
        flushMetrics(backendId, exitCall);

        registeredCalls.put(exitCall, new ComponentPair(parentId, backendId));
        statesById.put(backendId, new TimeKeeper(parentId));
        pendingCalls.remove(exitCall);
    }

    /**
     * For each transaction that recorded metrics for this call, renames each metric using
     * String.valueOf(backendId); nothing happens when no metrics were recorded.
     */
    private void flushMetrics(LongValueKey backendId, ExitCallInfo exitCall) {
        // flush metrics using new backend id
        TrackedConcurrentMap<MonitoredTransaction, ConcurrentKeySet<ExitPointMetric>> metricsByTx = metricsByCall.get(exitCall);
        if (metricsByTx != null) {
            IteratorAdapter iter = metricsByTx.keyIterator();
            while (iter.hasNext()) {
                MonitoredTransaction tx = (MonitoredTransaction) iter.next();
                IteratorAdapter iterMetrics = metricsByTx.get(tx).iterator2();
                while (iterMetrics.hasNext()) {
                    ExitPointMetric metric = (ExitPointMetric) iterMetrics.next();
                    tx.getMetrics().renameExitCallMetric(metric, exitCall, String.valueOf(backendId), null);
                }
            }
        }
    }

    /**
     * Items without resolution info are logged and skipped. The ExitCallInfo is rebuilt from type
     * and identifying properties, so the pending entry and its metrics are found only when
     * ExitCallInfo compares the rebuilt key equal to the registered one.
     */
    public void registerUnresolved(Collection<UnresolvedBackendCallInfo> collection) {
        for (UnresolvedBackendCallInfo item : collection) {
            NodeResolutionInfo resolution = item.getResolutionInfo();
            if (resolution == null) {
                logger.warn(decodeString(encodeChars("")) + item + decodeString(encodeChars("")));
                continue;
            }
            TransactionExitPointType type = resolution.getExitPointType();
            Map<String, String> identifyingProperties = NameValuePair.convertNameValuePairsToMap(resolution.getProperties());

            LongValueKey backendId = new LongValueKey(item.getId());
            ExitCallInfo exitCall = new ExitCallInfo(type, identifyingProperties);

            long parentId = item.getApplicationComponentId();
            // A positive application component id chooses the parent path; for example id 42 with
            // component 7 stores the pair built from 7 and 42, while component 0 or less stores
            // only 42 in resolvedCalls.
            if (parentId > 0) {
                LongValueKey parentIdKey = new LongValueKey(parentId);

                markResolvedWithParent(backendId, parentIdKey, exitCall);
            } else {
                markResolved(backendId, exitCall);
            }
        }
    }

    /**
     * Creates the per-call map and the per-transaction set on first use; the contains check keeps
     * one copy of a metric per transaction.
     */
    public void addMetric(ExitCallInfo exitCall, MonitoredTransaction tx, ExitPointMetric metric) {
        // add metric tracking as we have not yet resolved what call is associated
        // we need this later when true id is known to flush pending calls
        TrackedConcurrentMap<MonitoredTransaction, ConcurrentKeySet<ExitPointMetric>> metricsByTx = metricsByCall.get(exitCall);
        if (metricsByTx == null) {
            metricsByTx = new TrackedConcurrentMap<MonitoredTransaction, ConcurrentKeySet<ExitPointMetric>>();
            metricsByCall.put(exitCall, metricsByTx);
        }
        ConcurrentKeySet<ExitPointMetric> metrics = metricsByTx.get(tx);
        if (metrics == null) {
            metrics = new ConcurrentKeySet<ExitPointMetric>();
            metricsByTx.put(tx, metrics);
        }
        if (!metrics.contains(metric))
            metrics.add(metric);
    }

    public ComponentPair getResolved(ExitCallInfo exitCall) {
        final ComponentPair result = resolvedCalls.get(exitCall);
        return result == null ? null : result;
    }

    public long getTimestamp() {
        return lastTimestamp.getStartTime();
    }

    public void setTimestamp(long last) {
        lastTimestamp.setStartTime(last);
    }

    /**
     * Returns null both when no entry exists and when the pair's secondary id is 0, so callers
     * treat a zero id as not registered.
     */
    public ComponentPair getRegisteredBackend(ExitCallInfo exitCall) {
        if (logger.isTraceEnabled())
            logger.trace(decodeString(encodeChars("")) + exitCall);

        ComponentPair bc = registeredCalls.get(exitCall);
        if (logger.isTraceEnabled())
            logger.trace(decodeString(encodeChars("")) + bc + decodeString(encodeChars("")) + registeredCalls);
        return (bc == null || bc.getSecondary().getValue() == 0) ? null : bc;
    }

    /**
     * Union of the primary ids from registered and resolved pairs plus all active and retired ids;
     * the HashSet drops duplicates before conversion to a long array.
     */
    public long[] getBackendIds() {
        Set<Long> rv = new HashSet();
        for (ComponentPair bc : registeredCalls.values()) {
            rv.add(bc.getPrimary().getValue());
        }
        for (ComponentPair bc : resolvedCalls.values2()) {
            rv.add(bc.getPrimary().getValue());
        }
        rv.addAll(activeIds.keySet2());
        rv.addAll(retiredIds.keySet2());
        return CollectionUtils.toLongArray(rv);
    }

    /**
     * Counts resolved plus pending calls; registeredCalls is not included in this total.
     */
    public int countCalls() {
        return (resolvedCalls.size() + pendingCalls.size());
    }

    /**
     * At or above the configured limit the call is not registered but marked with the per-type
     * overflow name; for example with a limit of 200, 150 resolved plus 50 pending gives 200, so
     * the call overflows.
     */
    public final void registerOrOverflow(ExitCallInfo exitCall, String overflowspec) {
        final int callcount = this.countCalls();
        if (callcount >= config.getMaxBackendCount()) {
            if (logger.isDebugEnabled())
                logger.debug(decodeString(encodeChars("")) + exitCall + decodeString(encodeChars("")) + config.getMaxBackendCount() + decodeString(encodeChars("")));
            exitCall.setOverflowBackend(resolveExitPointName(exitCall.getExitPointType()));
        } else {
            register(exitCall);
        }
    }

    /**
     * A call with no identifying properties is only logged but is still added to pending;
     * otherwise its display name is shortened and its properties validated first. Registering the
     * same call twice keeps one entry.
     */
    public void register(ExitCallInfo exitCall) {
        Map<String, String> identifyingProperties = exitCall.getIdentifyingProperties();
        if (identifyingProperties == null || identifyingProperties.isEmpty()) {
            logger.debug(decodeString(encodeChars("")) + exitCall);
        } else {
            truncateDisplayName(exitCall);
            ExitCallPropertyUtil.validate(identifyingProperties);

        }
        if (!pendingCalls.containsKey(exitCall)) {
            pendingCalls.put(exitCall, EMPTY);
        }


    }

    /**
     * Cuts display names longer than 100 characters to their first 100; null or empty names are
     * left alone.
     */
    public void truncateDisplayName(ExitCallInfo exitCall) {
        final String displayName = exitCall.getDisplayName();
        if (StringUtils.isNotEmpty(displayName) && displayName.length() > 100) {

            exitCall.setDisplayName(displayName.substring(0, 100));
        }
    }

    public Collection<Long> getActiveIds() {
        return activeIds.keySet2();
    }

    public Collection<Long> getRetiredIds() {
        return retiredIds.keySet2();
    }

    /**
     * Does not consult retiredIds, so an id can be present in both maps; activateUnlessRetired is
     * the variant that refuses retired ids.
     */
    public void activateId(Long id) {
        if (!activeIds.containsKey(id))
            activeIds.put(id, EMPTY);
    }

    public void activateUnlessRetired(Long id) {
        if (retiredIds.containsKey(id))
            return;
        if (!activeIds.containsKey(id))
            activeIds.put(id, EMPTY);
    }

    public boolean isIdActive(LongValueKey id) {
        boolean active = activeIds.containsKey(id.getValue());
        if (active) {
            if (logger.isDebugEnabled())
                logger.debug(decodeString(encodeChars("")) + id + decodeString(encodeChars("")));
        }
        return active;
    }

    public void retire(Long id) {
        activeIds.remove(id);
        retiredIds.put(id, EMPTY);
    }

    /**
     * The parent id comes from the TimeKeeper stored by markResolvedWithParent or restoreState;
     * unknown backends yield null.
     */
    public LongValueKey getParentId(LongValueKey backendId) {
        TimeKeeper state = statesById.get(backendId);
        if (state != null) {
            return state.getValueKey();
        }
        return null;
    }

    /**
     * Returns true when no state exists or its start time is not positive. Otherwise stale means
     * startTime + timeout < now; with start 1000000, timeout 300000 and now 1400000, 1300000 <
     * 1400000 gives stale. A fresh result on an inactive TimeKeeper reports once and then sets it
     * active, so later fresh checks do not report again.
     */
    public boolean checkStale(LongValueKey backendId) {
        final TimeKeeper timekeeper = statesById.get(backendId);
        if (timekeeper != null) {
            if (timekeeper.getStartTime() > 0) {
                final long now = TimeUtil.getCurrentTimeMillis();
                boolean stale = timekeeper.getStartTime() + timeout < now;
                if (logger.isDebugEnabled()) {
                    logger.debug(decodeString(encodeChars("")) +stale);
                }
                if(!stale && !timekeeper.isActive()) {
                    reportStale(now, backendId, timekeeper);
                    timekeeper.setActive(true);
                }
                return stale;
            }
        }
        return true;
    }

    /**
     * Writes a warning log and queues a WARN agent event whose properties carry the backend id and
     * the parent id; it goes through config's event service.
     */
    private void reportStale(final long now, final LongValueKey backendId, final TimeKeeper timekeeper) {
        final String message = decodeString(encodeChars("")) + backendId + decodeString(encodeChars("")) + timekeeper.getValueKey();
        logger.warn(message);
        
        Map<String, String> props = new HashMap<String, String>();
        props.put(decodeString(encodeChars("")), backendId.toString());
        props.put(decodeString(encodeChars("")), timekeeper.getValueKey().toString());
        AgentEventData eventData = new AgentEventData(now, NotificationSeverity.WARN, EventType.AGENT_EVENT, props, message);
        eventData.setSubType(decodeString(encodeChars("")));
        config.getEventService().addEvent(eventData);
    }

    /**
     * Sets the start time to now, which restarts the timeout window checkStale measures; unknown
     * ids are ignored.
     */
    public void refreshState(LongValueKey backendId) {
        TimeKeeper tk = statesById.get(backendId);
        if (tk != null) {
            tk.setStartTime(TimeUtil.getCurrentTimeMillis());
        }
    }

    public TimeKeeper getState(LongValueKey backendId) {
        TimeKeeper tk = statesById.get(backendId);
        if (tk != null) {
            return tk;
        }
        return null;
    }

    public boolean hasPending() {
        return !pendingCalls.isEmpty2();
    }

    public void putPrimaryNamed(String key, ComponentPair obj) {
        primaryNamedCalls.put(key, obj);
    }

    public ComponentPair getPrimaryNamed(String key) {
        return primaryNamedCalls.get(key);
    }

    public void putSecondaryNamed(String key, ComponentPair obj) {
        secondaryNamedCalls.put(key, obj);
    }

    public ComponentPair getSecondaryNamed(String key) {
        return secondaryNamedCalls.get(key);
    }

    /**
     * Clears the timestamp, resolved calls and name caches only; pending, registered, state and id
     * maps are kept.
     */
    public void reset() {
        lastTimestamp.setStartTime(NO_VALUE);
        resolvedCalls.clear();
        clearNamed();
    }

    public void clearNamed() {
        primaryNamedCalls.clear();
        secondaryNamedCalls.clear();
    }

    public Map<ExitCallInfo, ComponentPair> getRegisteredMap() {
        return CollectionUtils2.readOnlyMap(registeredCalls);
    }

    public Map<ExitCallInfo, ComponentPair> getResolvedMap() {
        return CollectionUtils2.readOnlyMap(resolvedCalls);
    }

    public Collection<ExitCallInfo> getPendingCalls() {
        return pendingCalls.keySet2();
    }

    /**
     * Keys are gathered first and removed afterwards, so the map is not changed while its iterator
     * is in use. The name caches may hold pairs taken from resolved entries, so they are cleared
     * whenever anything was removed.
     */
    public void removeResolvedFor(Set<Long> ids) {
        List<ExitCallInfo> remove = new ArrayList<ExitCallInfo>();

        IteratorAdapter iter = resolvedCalls.keyIterator();
        while (iter.hasNext()) {
            ExitCallInfo key = (ExitCallInfo) iter.next();
            ComponentPair cp = resolvedCalls.get(key);
            if (cp != null && ids.contains(cp.getPrimary().getValue())) {
                remove.add(key);
            }
        }
        for (ExitCallInfo key : remove) {
            resolvedCalls.remove(key);
            logger.info(decodeString(encodeChars("")) + key);
        }
        if (remove.size() > 0) {
            clearNamed();
        }
    }

    /**
     * With naming enabled the secondary cache is checked first. On a miss the per-type placeholder
     * call is looked up among resolved calls: if resolved, its pair is cached and its primary name
     * returned; if not, the placeholder is registered so collectUnresolved will report it, and
     * defaultValue is returned until an id arrives.
     */
    public String resolveExitPointName(TransactionExitPointType type) {
        if (config.isBackendNamingEnabled()) {
            final String otherName = EnumUtil.nameOfOther(type, type);

            String cacheKey = decodeString(encodeChars("")) + otherName;
            String result = null;
            ComponentPair cp = getSecondaryNamed(cacheKey);
            if (cp == null) {
                ExitCallInfo exitCall = null;
                // one reserved exit call per type, reused for resolution
                exitCall = exitCallsByType[type.ordinal()];
                if (exitCall == null) {
                    Map<String, String> props = new HashMap<String, String>();
                    props.put(cacheKey, decodeString(encodeChars("")));
                    exitCall = new ExitCallInfo(type, props);
                    exitCall.setDisplayName(cacheKey);
                    exitCallsByType[type.ordinal()] = exitCall;
                }
                cp = getResolved(exitCall);
                if (cp == null) {
                    register(exitCall);
                } else {
                    putSecondaryNamed(cacheKey, cp);
                    result = cp.getPrimaryName();
                }
            } else {
                result = cp.getPrimaryName();
            }
            // result stays null while the placeholder is unresolved or when the pair has no
            // primary name.
            return result != null ? result : defaultValue;

        } else {
            AbstractExitPointInterceptor.warnOnce();
            return defaultValue;
        }
    }

    /**
     * Lets config observers act on the pending map; without a config no observer is added.
     */
    protected void registerListener() {
        if (config != null) {
            config.addObserver(new PendingCallsListener(pendingCalls));
        }
    }

    /**
     * With snapshot data, registeredCalls and statesById are replaced by new maps built from it,
     * the name caches are emptied, and resolved entries for the snapshot's calls are dropped. An
     * active snapshot rebuilds retiredIds from its sequence ids through retire; otherwise retired
     * ids absent from those sequence ids are activated again.
     */
    public void restoreState(ExitCallResult data) {
        ExitCallData state = data.getData();
        if (state != null) {
            registeredCalls = new CopyOnWriteMap(state.getExitCallStats());
            statesById = new CopyOnWriteMap(state.getBackendStats());

            primaryNamedCalls.clear();
            secondaryNamedCalls.clear();

            for (ExitCallInfo call : state.getExitCalls()) {
                resolvedCalls.remove(call);
            }

            if (state.isActive()) {
                retiredIds.clear();
                for (Long id : state.getSequenceIds()) {
                    retire(id);
                }
            } else {
                final IteratorAdapter iter = retiredIds.keyIterator();
                while (iter.hasNext()) {
                    Long id = (Long) iter.next();
                    if (!state.getSequenceIds().contains(id))
                        activateId(id);
                }
            }

        }
        // Runs even when the result carries no snapshot data, dropping resolved calls whose
        // primary id is listed as unresolved.
        removeResolvedFor(data.getUnresolvedIds());
    }

    /**
     * Rewrites the given array in place, XOR-ing each char with a key chosen by its index mod 5,
     * then returns the interned string.
     */
    private static String decodeString(final char[] cs) {
        final int N = cs.length;
        for (int n = 0; n < N; n++) {
            final int n2;
            final char[] array = cs;
            final int n3 = n;
            final int n4 = array[n3];
            final int n5 = n;
            switch (n5 % 5) {
                case 0: {
                    n2 = 74;
                    break;
                }
                case 1: {
                    n2 = 5;
                    break;
                }
                case 2: {
                    n2 = 72;
                    break;
                }
                case 3: {
                    n2 = 60;
                    break;
                }
                default: {
                    n2 = 109;
                    break;
                }
            }
            array[n3] = (char)(n4 ^ n2);
        }
        return new String(cs).intern();
    }

    /**
     * Only a one-character string has its char XOR-ed; any other length comes back as a plain char
     * array copy.
     */
    private static char[] encodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'm';
        }
        return charArray;
    }
}
