/*
 * Abstract base for interceptors that record outbound (exit) calls made inside a monitored
 * transaction. onExitCall either takes the first configured backend rule or searches the
 * configured rules for one whose identity values match, and builds a name from those values.
 * handleExitCall then looks that name up in the shared ExitCallRegistry: first in two name-keyed
 * caches, then by backend identity, and only if all miss does it register a new ExitCallInfo.
 * Subclasses supply the property keys, per-property value lookup, display name and exit point
 * type. State shared between calls is the static registry, the volatile rule chain set by
 * configure, and string arrays kept in the agent context's name cache.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses implement getPropertyKeys, resolveName, resolvePropertyValue, computeDisplayName,
 * getExitPointType and collectProperties; the rest of the flow is fixed here.
 */
public abstract class AbstractExitCallInterceptor3
        implements ExitCallHandler {

    protected static final Logger logger;
    private static final String EMPTY = "";
    // Marker stored for a property that was looked up but yielded no value.
    public static final String unsetValue;
    /**
     * Volatile because configure swaps in a whole new chain while other threads may be inside
     * onExitCall reading it.
     */
    protected volatile ExitCallChain config;
    /**
     * Static, so every interceptor instance in the agent shares one registry; it is filled lazily
     * by getCache or set by setCache.
     */
    private static ExitCallRegistry exitCallCache;
    private final AgentContext2 agentContext;
    /**
     * Per-key array of resolved values, also published in the agent context's name cache so
     * instances with the same cache key share it.
     */
    protected String[] cachedNames;
    public static int flags;

    /**
     * Message texts and property-name constants referenced by index in the methods below; all are
     * filled once in the static initializer.
     */
    private static final String[] strings = new String[47];
    static {
        unsetValue = decodeString(decodeChars(EMPTY));
        strings[0] = decodeString(decodeChars(EMPTY));
        strings[1] = decodeString(decodeChars(EMPTY));
        strings[2] = decodeString(decodeChars(EMPTY));
        strings[3] = decodeString(decodeChars(EMPTY));
        strings[4] = decodeString(decodeChars(EMPTY));
        strings[5] = decodeString(decodeChars(EMPTY));
        strings[6] = decodeString(decodeChars(EMPTY));
        strings[7] = decodeString(decodeChars(EMPTY));
        strings[8] = decodeString(decodeChars(EMPTY));
        strings[9] = decodeString(decodeChars(EMPTY));
        strings[10] = decodeString(decodeChars(EMPTY));
        strings[11] = decodeString(decodeChars(EMPTY));
        strings[12] = decodeString(decodeChars(EMPTY));
        strings[13] = decodeString(decodeChars(EMPTY));
        strings[14] = decodeString(decodeChars(EMPTY));
        strings[15] = decodeString(decodeChars(EMPTY));
        strings[16] = decodeString(decodeChars(EMPTY));
        strings[17] = decodeString(decodeChars(EMPTY));
        strings[18] = decodeString(decodeChars(EMPTY));
        strings[19] = decodeString(decodeChars(EMPTY));
        strings[20] = decodeString(decodeChars(EMPTY));
        strings[21] = decodeString(decodeChars(EMPTY));
        strings[22] = decodeString(decodeChars(EMPTY));
        strings[23] = decodeString(decodeChars(EMPTY));
        strings[24] = decodeString(decodeChars(EMPTY));
        strings[25] = decodeString(decodeChars(EMPTY));
        strings[26] = decodeString(decodeChars(EMPTY));
        strings[27] = decodeString(decodeChars(EMPTY));
        strings[28] = decodeString(decodeChars(EMPTY));
        strings[29] = decodeString(decodeChars(EMPTY));
        strings[30] = decodeString(decodeChars(EMPTY));
        strings[31] = decodeString(decodeChars(EMPTY));
        strings[32] = decodeString(decodeChars(EMPTY));
        strings[33] = decodeString(decodeChars(EMPTY));
        strings[34] = decodeString(decodeChars(EMPTY));
        strings[35] = decodeString(decodeChars(EMPTY));
        strings[36] = decodeString(decodeChars(EMPTY));
        strings[37] = decodeString(decodeChars(EMPTY));
        strings[38] = decodeString(decodeChars(EMPTY));
        strings[39] = decodeString(decodeChars(EMPTY));
        strings[40] = decodeString(decodeChars(EMPTY));
        strings[41] = decodeString(decodeChars(EMPTY));
        strings[42] = decodeString(decodeChars(EMPTY));
        strings[43] = decodeString(decodeChars(EMPTY));
        strings[44] = decodeString(decodeChars(EMPTY));
        strings[45] = decodeString(decodeChars(EMPTY));
        strings[46] = decodeString(decodeChars(EMPTY));
        logger = Logger.getLogger(decodeString(decodeChars(EMPTY)));
    }

    public String getCacheKey() {
        return null;
    }

    /**
     * Takes the agent context from TransactionMonitorService8, so that service must already hold
     * one when a subclass is built this way; config starts as an empty chain until configure is
     * called.
     */
    protected AbstractExitCallInterceptor3() {
        this.config = new ExitCallChain();
        this.agentContext = TransactionMonitorService8.getAgentContext();
        this.cachedNames = null;
    }

    public AbstractExitCallInterceptor3(AgentContext2 agentContext) {
        this.config = new ExitCallChain();
        this.agentContext = agentContext;
        this.cachedNames = null;
    }

    /**
     * Replaces the whole chain rather than mutating it, so a thread that already read the old
     * chain keeps a consistent view.
     */
    public void configure(List<BackendRule> backends, boolean isResolved,  BackendRule matchAgainst) {
        this.config = new ExitCallChain(isResolved, backends, matchAgainst);
    }

    public abstract String[] getPropertyKeys();

    public abstract String resolveName(CallNode callNode, Object instance);

    /**
     * The srcName is the name built by onExitCall; it keys both caches in the registry, so two
     * calls yielding the same name reuse the same registry entry. Every Throwable is caught,
     * logged at warn level and swallowed, so a failure here never reaches the instrumented method.
     */
    public void handleExitCall(Object instance, String className, String methodName, Object[] args, Throwable t, Object result, CallNode callNode, String srcName) {
        ComponentPair property;
        Map<String, String> correlationParams;
        if (StringUtils.isEmpty(srcName)) {
            return;
        }
        boolean traceEnabled = logger.isTraceEnabled();
        boolean debugEnabled = logger.isDebugEnabled();
        ExitCallRegistry registry = getCache();
        if (traceEnabled) {
            logger.trace(strings[11] + srcName);
        }
        try {
            // Primary-named hit: a registered backend was already found for this name, so the node
            // gets its timing and the backend's secondary name and nothing is recomputed.
            property = registry.getPrimaryNamed(srcName);
            if (traceEnabled) {
                logger.trace(strings[2] + property + EMPTY);
            }
            if (property != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[3] + srcName + strings[13] + property);
                }
                callNode.setTiming(property);
                callNode.setName(property.getSecondaryName());
                return;
            }
            // Secondary-named hit: the name was earlier resolved to a component, so only timing
            // and a detail string are set on the node.
            property = registry.getSecondaryNamed(srcName);
            if (traceEnabled) {
                logger.trace(strings[14] + property + EMPTY);
            }
            if (property != null) {
                callNode.setTiming(property);
                callNode.setDetailString(property.getPrimaryName());
                return;
            }
            // Both caches missed, so the correlation values are collected now; resolveProperties
            // chooses between the subclass collector and the rule-driven map.
            correlationParams = this.resolveProperties(instance, className, methodName, args, t, result, callNode);
            Map<String, String> optionalCorrelationParams = this.collectOptionalProperties(instance, className, methodName, args, t, result, callNode);
            ExitCallPropertyUtil.validate(correlationParams);
            if (debugEnabled) {
                logger.debug(strings[7] + correlationParams);
            }
            Object rule = null;
            if (correlationParams == null) {
                logger.info(strings[10]);
            }
            String name = this.computeDisplayName(instance, className, methodName, args, t, result, callNode, correlationParams, EmptyCollections.getEmptyMap());
            if (debugEnabled) {
                logger.debug(strings[12] + name);
            }
            // Identity of the backend used for the registry lookups below: exit point type plus
            // correlation values, with the optional values and display name attached.
            ExitCallInfo backend = new ExitCallInfo(this.getExitPointType(), correlationParams);
            backend.setOptionalProperties(optionalCorrelationParams);
            backend.setDisplayName(name);
            // Only accepted when the match carries a secondary; the name is then cached as
            // primary-named so the next call with the same srcName returns at the first lookup.
            property = registry.getRegisteredBackend(backend);
            if (property != null && property.getSecondary() != null) {
                if (debugEnabled) {
                    logger.debug(strings[6] + srcName + strings[4] + property.getSecondary());
                }
                registry.putPrimaryNamed(srcName, property);
                callNode.setTiming(property);
                callNode.setName(property.getSecondaryName());
                return;
            }
            // Second chance: a resolved component with a primary is cached under the
            // secondary-named map, mirroring the earlier early return.
            final ComponentPair tuple = registry.getResolved(backend);
            if (tuple != null && tuple.getPrimary() != null) {
                if (debugEnabled) {
                    logger.debug(strings[1] + srcName + strings[9] + tuple);
                }
                registry.putSecondaryNamed(srcName, tuple);
                callNode.setTiming(tuple);
                callNode.setDetailString(tuple.getPrimaryName());
                return;
            }
            if (debugEnabled) {
                logger.debug(strings[8] + backend + EMPTY);
            }
            // Nothing known yet: the node carries the new ExitCallInfo and the registry records it
            // under srcName through registerOrOverflow.
            callNode.setExitCallInfo(backend);
            registry.registerOrOverflow(backend, srcName);
            return;
        }
        catch (Throwable e) {
            logger.warn(strings[5], e);
            return;
        }
    }

    /**
     * Created on first use from the agent context's transaction manager; later calls return the
     * same static instance until setCache replaces it.
     */
    public static ExitCallRegistry getCache() {
        if (exitCallCache == null) {
            exitCallCache = TransactionMonitorService8.getAgentContext().getTransactionManager().getExitCallRegistry();
        }
        return exitCallCache;
    }

    public static void setCache(ExitCallRegistry exitCallCache) {
        AbstractExitCallInterceptor3.exitCallCache = exitCallCache;
    }

    /**
     * When no exit points are configured, or the chain is resolved, the subclass collector builds
     * the map; otherwise values come from the node's owner rule.
     */
    private Map<String, String> resolveProperties(Object instance, String className, String methodName, Object[] args, Throwable t, Object result, CallNode callNode)
            throws Exception {
        Map<String, String> correlationParams;
        if (this.config.getExitPoints() != null) {
            if (this.config.isResolved()) {
                correlationParams = this.collectProperties(instance, className, methodName, args, t, result, callNode);
            } else {
                // Reads callNode.getOwner(), which onExitCall set through selectMatchingDefinition
                // before calling handleExitCall, so this path depends on that order.
                correlationParams = this.collectPropertyMap(this.getPropertyKeys(), callNode.getOwner(), callNode, instance);
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0]);
            }
            correlationParams = this.collectProperties(instance, className, methodName, args, t, result, callNode);
        }
        return correlationParams;
    }

    public boolean isRecording() {
        return true;
    }

    protected abstract String computeDisplayName(Object instance, String className, String methodName, Object[] args, Throwable t, Object result, CallNode callNode, Map<String, String> correlationParams, Map<String, String> extraParams);

    protected abstract TransactionExitPointType getExitPointType();

    protected abstract Map<String, String> collectProperties(Object instance, String className, String methodName, Object[] args, Throwable t, Object result, CallNode callNode)
            throws Exception;

    protected Map<String, String> collectOptionalProperties(Object instance, String className, String methodName, Object[] args, Throwable t, Object result, CallNode callNode)
            throws Exception {
        return null;
    }

    public abstract String resolvePropertyValue(TransactionInfo2 info, CallNode callNode, Object instance);

    public String getPropertyValue(TransactionInfo2 transaction, CallNode callNode, Object instance) {
        return this.resolvePropertyValue(transaction, callNode, instance);
    }

    /**
     * Computes the backend name and, if one results, passes it to handleExitCall; a null name ends
     * the call after only a trace log.
     */
    public void onExitCall(Object instance, String className, String methodName, Object[] args, Throwable t, Object result, TransactionContext3 threadTxInfo, CallNode callNode) {
        String name;
        if (this.config.isResolved() && !this.config.getExitPoints().isEmpty()) {
            name = this.resolveName(callNode, instance);
            // In the resolved case the first exit point becomes the owner regardless of the call's
            // values.
            callNode.setOwner((BackendRule) this.config.getExitPoints().get(0));
        } else {
            String[] keys = this.getPropertyKeys();
            Object identityValues = null;
            // The same keys array is passed to matching and to buildDisplayName, so values
            // resolved while matching are stored in it and reused instead of resolved twice.
            BackendRule match = this.selectMatchingDefinition(this.config.getExitPoints(), keys, callNode, instance);
            if (match == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[24] + StringUtils.join(keys) + strings[23] + TypeNames.getShortName(this.getClass()));
                }
                return;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(strings[21] + match.getName() + strings[22] + StringUtils.join(keys) + strings[23] + TypeNames.getShortName(this.getClass()));
            }
            name = this.buildDisplayName(match, keys, callNode, instance);
        }
        if (name != null) {
            this.handleExitCall(instance, className, methodName, args, t, result, callNode, name);
            if (flags == 0) {
                return;
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace(strings[19] + callNode + strings[20] + MethodExecutionEnvironment.toString(instance, className, methodName, args));
        }
    }

    /**
     * Does nothing when getCacheKey gives null or an empty string, which is the base behaviour. On
     * a miss the array from getPropertyKeys is stored under the key, so later instances with that
     * key receive the same array.
     */
    protected void initNames() {
        String cacheKey = this.getCacheKey();
        if (cacheKey == null || cacheKey.length() == 0) {
            return;
        }
        this.cachedNames = (String[])this.agentContext.getNameCache().getEntries().get(cacheKey);
        if (this.cachedNames == null) {
            this.cachedNames = this.getPropertyKeys();
            this.agentContext.getNameCache().getEntries().put(cacheKey, this.cachedNames);
        }
    }

    /**
     * Needs cachedNames to be set, as initNames leaves it for a non-empty key. A null name is
     * stored as the unsetValue marker, so callers can tell a looked-up but empty value from one
     * never looked up.
     */
    protected String cacheName(int pos, String name) {
        this.cachedNames[pos] = name == null ? unsetValue : name;
        this.agentContext.getNameCache().getEntries().put(this.getCacheKey(), this.cachedNames);
        return this.cachedNames[pos];
    }

    /**
     * Returns null only for a null rule. Entries of names that are still null are resolved lazily
     * and written back, so names must be at least as long as the rule's identity handler array,
     * and the caller's array is changed.
     */
    public String buildDisplayName(BackendRule rule, String[] names, CallNode callNode, Object params) {
        if (rule == null) {
            return null;
        }
        // The rule's correlation flag is copied to the node even if no value is found.
        callNode.setEnabled(rule.isCorrelationEnabled());
        StringBuffer name = new StringBuffer();
        boolean first = true;
        // With priority the rule name leads and every value then gets its type prefix. Example:
        // rule "R" with enabled handlers giving a and b yields "R" + type(a) + value(a) + type(b)
        // + value(b); without priority it yields value(a) + type(b) + value(b).
        if (rule.hasPriority()) {
            name.append(rule.getName());
            first = false;
        }
        TransactionInfo2[] infos = rule.getIdentityHandlers();
        for (int i = 0; i < infos.length; ++i) {
            TransactionInfo2 info = infos[i];
            if (info != null && info.isEnabled()) {
                // A failing lookup is logged and leaves the slot null, so that handler just adds
                // nothing to the name.
                if (names[i] == null) {
                    try {
                        names[i] = this.resolvePropertyValue(info, callNode, params);
                    }
                    catch (Exception e) {
                        logger.warn(strings[28] + info.getName(), e);
                        names[i] = null;
                    }
                }
                // Compared by reference, so only the exact unsetValue instance counts as the empty
                // marker.
                if (names[i] != null && names[i] != unsetValue) {
                    if (first) {
                        first = false;
                        name.append(info.getPropertyValue(names[i]));
                        if (flags == 0) continue;
                    }
                    name.append(info.getType()).append(info.getPropertyValue(names[i]));
                }
            }
            if (flags == 0) continue;
            break;
        }
        return name.toString();
    }

    /**
     * Rules are tried in list order and the first accepted one wins and becomes the node's owner;
     * a null list is logged and gives null.
     */
    protected BackendRule selectMatchingDefinition(List<BackendRule> backends, String[] names, CallNode callNode, Object params) {
        BackendRule match = null;
        if (backends == null) {
            logger.warn(strings[17]);
            return null;
        }
        for (BackendRule backend : backends) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[15] + backend.toString());
            }
            // A rule whose isMatched is false is taken at once without checking values; a rule
            // with isMatched true is taken only if matchesDefinition accepts it.
            if (backend.isMatched() && (!backend.isMatched() || !this.matchesDefinition(names, backend, callNode, params))) continue;
            match = backend;
            if (logger.isTraceEnabled()) {
                logger.trace(strings[18] + backend.getName() + strings[16] + EnumUtil.nameOfOther(this.getExitPointType(), this.getExitPointType()));
            }
            callNode.setOwner(match);
            break;
        }
        return match;
    }

    /**
     * Positions whose matcher is null are skipped, and so are values that stay null or equal the
     * unsetValue marker. The loop bound comes from the matcher array, so names and the handler
     * array must be at least that long.
     */
    boolean matchesDefinition(String[] names, BackendRule rule, CallNode callNode, Object params) {
        boolean matched = false;
        boolean b = true;
        StringMatch[] matches = rule.getIdentityMatches();
        TransactionInfo2[] infos = rule.getIdentityHandlers();
        for (int i = 0; i < rule.getIdentityMatches().length; ++i) {
            if (matches[i] != null || flags != 0) {
                resolve:
                if (names[i] == null) {
                    try {
                        // A missing handler leaves the value null and only logs at trace level, so
                        // that position is ignored rather than failing the match.
                        if (infos[i] != null) {
                            names[i] = this.resolvePropertyValue(infos[i], callNode, params);
                            if (flags == 0) break resolve;
                        }
                        if (logger.isTraceEnabled()) {
                            logger.trace(strings[26]);
                        }
                        names[i] = null;
                    }
                    catch (Exception e) {
                        logger.warn(strings[25] + infos[i].getName());
                        names[i] = null;
                    }
                }
                // Values are ANDed and the loop stops at the first failed match. Example: matchers
                // [m0, null, m2] with values "x" and "y", where m0 accepts "x" and m2 rejects "y",
                // gives false.
                if (names[i] != null && names[i] != unsetValue) {
                    b = b && matches[i].matchString(names[i]);
                    if (!matched && b) {
                        matched = true;
                    }
                    if (!b && flags == 0) break;
                }
            }
            if (flags != 0) break;
        }
        // A rule with no comparable value at all never matches, even though no matcher failed.
        if (!matched) {
            return false;
        }
        return b;
    }

    /**
     * Keys come from the rule's identity values at the same index as each handler. A raw value is
     * converted through the handler's getPropertyValue and written back into names; a slot that
     * was already filled is used as it is, without conversion.
     */
    public Map<String, String> collectPropertyMap(String[] names, BackendRule backend, CallNode callNode, Object params) {
        String rawValue;
        HashMap<String, String> result = new HashMap<String, String>();
        // A null rule yields an empty map without the fallback entry added at the end.
        if (backend == null) {
            return result;
        }
        TransactionInfo2[] identiers = backend.getIdentityHandlers();
        for (int i = 0; i < identiers.length; ++i) {
            rawValue = null;
            TransactionInfo2 ti = identiers[i];
            store:
            if (ti != null && ti.isEnabled()) {
                if (names[i] == null) {
                    try {
                        rawValue = this.getPropertyValue(ti, callNode, params);
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[31] + ti.getName() + strings[40] + rawValue);
                        }
                    }
                    catch (Exception e) {
                        logger.warn(strings[41] + ti.getName() + strings[34] + backend.getName() + strings[38], e);
                        names[i] = null;
                    }
                }
                // Skipped when the lookup threw or when names already held a value, since rawValue
                // then stays null.
                if (rawValue != null && rawValue != unsetValue) {
                    try {
                        names[i] = ti.getPropertyValue(rawValue);
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[36] + ti.getName() + strings[32] + names[i]);
                        }
                    }
                    catch (Exception e) {
                        logger.warn(strings[39] + ti.getName() + strings[34] + backend.getName() + strings[38], e);
                        names[i] = null;
                    }
                }
                // Values are cut to 100 or 50 characters depending on the handler's name; values
                // from other handlers are stored at full length.
                if (names[i] != null && names[i] != unsetValue) {
                    if (ti.getName().equals(strings[30])) {
                        result.put(backend.getIdentityValues()[i], StringUtils.truncate(names[i], 100));
                        if (flags == 0) break store;
                    }
                    if (ti.getName().equals(strings[29]) || ti.getName().equals(strings[35])) {
                        result.put(backend.getIdentityValues()[i], StringUtils.truncate(names[i], 50));
                        if (flags != 0) {
                            result.put(backend.getIdentityValues()[i], names[i]);
                        }
                    } else {
                        result.put(backend.getIdentityValues()[i], names[i]);
                    }
                }
            }
            if (flags != 0) break;
        }
        // An empty result gets a single entry mapping strings[37] to the rule name;
        // buildNameFromMap skips that same key when building a name.
        if (result.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[33] + backend.getName());
            }
            result.put(strings[37], backend.getName());
        }
        return result;
    }

    /**
     * Returns false when there is nothing to compare against, when the definition has priority,
     * when the other rule has no handlers, or when the handler counts differ. Positions null in
     * both rules are skipped, and a position null in only one makes the rules unequal.
     */
    protected static boolean isEquivalent(BackendRule definition, BackendRule matchAgainst) {
        boolean matches = true;
        if (matchAgainst == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[43]);
            }
            return false;
        }
        if (definition.hasPriority()) {
            return false;
        }
        TransactionInfo2[] infos = definition.getIdentityHandlers();
        TransactionInfo2[] matchInfos = matchAgainst.getIdentityHandlers();
        if (matchInfos == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[44] + matchAgainst.getName());
            }
            return false;
        }
        if (matchInfos.length != infos.length) {
            return false;
        }
        for (int j = 0; j < matchInfos.length; ++j) {
            if (matchInfos[j] != null || infos[j] != null || flags != 0) {
                if (matchInfos[j] == null && infos[j] != null) {
                    return false;
                }
                if (matchInfos[j] != null && infos[j] == null) {
                    return false;
                }
                if (matchInfos[j] != null) {
                    if (infos[j] == null) {
                        matches = false;
                        if (flags == 0) return matches;
                    }
                    // Handlers at the same position must share a name, be both enabled or both
                    // disabled, and pass the two array comparisons below.
                    if (!matchInfos[j].getName().equals(infos[j].getName())
                            || (!matchInfos[j].isEnabled() || !infos[j].isEnabled()) && (matchInfos[j].isEnabled() || infos[j].isEnabled())
                            || !AbstractExitCallInterceptor3.valuesMatch(infos[j], matchInfos[j])
                            || !AbstractExitCallInterceptor3.propertiesMatch(infos[j], matchInfos[j])
                            || flags != 0) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[45] + matchAgainst.getName() + strings[42]);
                        }
                        matches = false;
                        if (flags == 0) return matches;
                    }
                }
            }
            if (flags != 0) break;
        }
        return matches;
    }

    private static boolean propertiesMatch(TransactionInfo2 first, TransactionInfo2 second) {
        if ((first.getParameters() == null || first.getParameters().length == 0) && second.getParameters() == null || second.getParameters().length == 0) {
            return true;
        }
        return ObjectEquality.areArrayEqual(first.getHeaders(), second.getHeaders());
    }

    /**
     * Element-wise comparison of the two handlers' header arrays through
     * ObjectEquality.areArrayEqual.
     */
    private static boolean valuesMatch(TransactionInfo2 first, TransactionInfo2 second) {
        return ObjectEquality.areArrayEqual(first.getHeaders(), second.getHeaders());
    }

    /**
     * True only for a list of exactly one rule that isEquivalent to matchAgainst; null, empty or
     * longer lists give false.
     */
    public static boolean matchesSingle(List<? extends BackendRule> backend, BackendRule matchAgainst) {
        if (backend == null || backend.isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[27]);
            }
            return false;
        }
        if (backend.size() > 1) {
            return false;
        }
        return AbstractExitCallInterceptor3.isEquivalent(backend.get(0), matchAgainst);
    }

    /**
     * headers is read at the same index as propertyKeys, so it must be at least as long.
     */
    public String buildNameFromMap(String[] propertyKeys, String[] headers, Map<String, String> properties, BackendRule backend) {
        StringBuffer name = new StringBuffer();
        boolean first = true;
        if (backend.hasPriority()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[46] + backend.getName());
            }
            name.append(backend.getName());
            first = false;
        }
        // Keys missing from the map or mapped to the unsetValue marker add nothing. Example: keys
        // [host, port], headers [null, ":"], values h and 80, no priority: "h" then ":" then "80"
        // gives "h:80".
        for (int i = 0; i < propertyKeys.length; ++i) {
            build:
            if (!propertyKeys[i].equals(strings[37]) || flags != 0) {
                String value = properties.get(propertyKeys[i]);
                if (value != null && value != unsetValue) {
                    if (first) {
                        first = false;
                        name.append(value);
                        if (flags == 0) break build;
                    }
                    // A non-null header is used as the joining text; without one the subclass
                    // separator is used instead.
                    if (headers[i] != null) {
                        name.append(headers[i]);
                        if (flags != 0) {
                            name.append(this.getSeparator());
                        }
                    }
                    else {
                        name.append(this.getSeparator());
                    }
                    name.append(value);
                }
            }
            if (flags != 0) break;
        }
        // Falls back to the rule name so the result is never empty.
        if (name.length() == 0) {
            name.append(backend.getName());
        }
        return name.toString();
    }

    /**
     * Text placed between values when no header is given; subclasses may override it.
     */
    protected String getSeparator() {
        return EMPTY;
    }

    // Decodes the obfuscated string constants used above.
    private static char[] decodeChars(String s) {
        // Only a one-character input is changed, by XOR with 0x68; any other length is returned as
        // it is.
        char[] e = s.toCharArray();
        if (e.length == 1) {
            e[0] ^= 0x68;
        }
        return e;
    }

    /**
     * XORs each character with a key that repeats every five positions, then interns the result,
     * so equal results are the same instance and reference comparisons against unsetValue agree.
     */
    private static String decodeString(char[] e) {
        for (int i = 0, len = e.length; i < len; ++i) {
            e[i] ^= (i % 5 == 0 ? 'I' : (i % 5 == 1 ? '_' : (i % 5 == 2 ? 7 : (i % 5 == 3 ? '^' : 'h'))));
        }
        return new String(e).intern();
    }

}
