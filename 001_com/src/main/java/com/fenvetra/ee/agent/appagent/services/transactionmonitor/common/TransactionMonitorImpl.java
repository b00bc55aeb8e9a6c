/*
 * Adapts the transaction-monitor hook API onto a DefaultTransactionTracker (the coordinator), a
 * TransactionBeginner for external calls and an ObjectCache that maps arbitrary objects to
 * TransactionKeys. The coordinator and this class share one CorrelationRegistry, which is started
 * by onStart after the coordinator. Most public methods follow the same path: validate the
 * argument, return null or false if isAgentDisabled() reports the agent off, delegate to the
 * coordinator, and turn any Throwable into an error log plus a null or false result. Log and
 * exception texts come from a static table decoded at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchCriteria2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHook;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.util.ContextSerializer;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.UuidGenerator;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Argument checks run before the isAgentDisabled() check inherited from AgentEnabledGuard, so a
 * bad argument is still rejected, or throws, while the agent is disabled.
 */
public class TransactionMonitorImpl extends AgentEnabledGuard implements TransactionMonitorHook {
    private static final Logger log;
    /**
     * Receives nearly every transaction call, including begin, end, join, error reporting and
     * property updates. It is built in each constructor around the shared store.
     */
    private final DefaultTransactionTracker coordinator;
    private final TransactionBeginner externalCalls = new TransactionBeginner();
    /**
     * Field initializers run before the constructor body, so this registry already exists when the
     * constructors pass it to the tracker. getCollector returns this same instance.
     */
    private CorrelationRegistry store = new DefaultMetricStore();
    /**
     * Object-to-TransactionKey cache that only attachContext, detachContext and findContext use.
     */
    private ObjectCache propagator;
    /**
     * Message table indexed by number in the log and exception calls below. Indexes 3 and 1 are
     * reused between the name and id in several error messages. Each entry passes through
     * toXorChars and then xorDecode once, during static initialization.
     */
    private static final String[] strings = new String[]{
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars("")),
            TransactionMonitorImpl.xorDecode(TransactionMonitorImpl.toXorChars(""))};

    static {
        // The logger name is decoded with the same two helpers as the message table.
        log = Logger.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * The tracker takes its settings from the configuration's properties map.
     */
    public TransactionMonitorImpl(IConfigManager iConfigManager, SliceProvider sliceProvider, ConfigData configData) {
        this.coordinator = new DefaultTransactionTracker(iConfigManager, sliceProvider, configData.getProperties(), this.store);
        this.propagator = new ObjectCache();
    }

    /**
     * Here the tracker is given the two ints instead of a properties map.
     */
    public TransactionMonitorImpl(IConfigManager iConfigManager, SliceProvider sliceProvider, BciEngine bciEngine, int n, int n2) {
        this.coordinator = new DefaultTransactionTracker(iConfigManager, sliceProvider, n, n2, this.store);
        this.propagator = new ObjectCache();
    }

    public CorrelationRegistry getCollector() {
        return this.store;
    }

    public void onConfigEvent(XmlConfigData configData2) {
    }

    public void onConfigLoaded(ConfigData configData, IConfigManager iConfigManager) {
    }

    public void onEngineReady(BciEngine bciEngine) {
    }

    /**
     * Resetting is exactly a restart: it calls onStart, which restarts the coordinator and then
     * the store, and clears nothing else here.
     */
    public void reset() {
        this.onStart();
    }

    public MatchCriteria2 getTransactionContext() {
        return null;
    }

    /**
     * Reports the coordinator's count.
     */
    public int getState() {
        return this.coordinator.getCount();
    }

    /**
     * Reports the coordinator's limit.
     */
    public int getPriority() {
        return this.coordinator.getLimit();
    }

    @Override
    public TransactionKey attachContext(Object object, TransactionKey transactionKey) {
        // Stores the mapping with the cache's put and returns whatever put returns.
        return this.propagator.put(object, transactionKey);
    }

    @Override
    public TransactionKey detachContext(Object object, TransactionKey transactionKey) {
        // Goes through putIfAbsent rather than put, so the result depends on whether the object
        // already has an entry.
        return this.propagator.putIfAbsent(object, transactionKey);
    }

    @Override
    public TransactionKey findContext(Object object) {
        // The lookup goes through the cache's remove, not a read-only get.
        return this.propagator.remove(object);
    }

    @Override
    public void setMetadata(Object object, String string) {
        // Metadata is not supported, so every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getMetadata(Object object) {
        throw new UnsupportedOperationException();
    }

    /**
     * The coordinator starts first, then the registry it was built with.
     */
    public void onStart() {
        this.coordinator.onStart();
        this.store.onStart();
    }

    public void onStop() {
    }

    @Override
    public void registerAgentCall(String string, String string2) {
        // Forwards the pair to the coordinator as a property, unchanged.
        this.coordinator.setProperty(string, string2);
    }

    @Override
    public void registerTransaction(TransactionContext transactionContext2) {
        // A null context, or one with no key, is ignored silently, so only keyed contexts reach
        // releaseKey.
        if (null == transactionContext2) return;
        if (null == transactionContext2.getKey()) return;
        this.coordinator.releaseKey(transactionContext2);
    }

    @Override
    public void rename(String string, String string2) {
        this.coordinator.rename(string, string2);
    }

    @Override
    public String beginExternalCall(Map<String, String> map, String string, boolean bl) {
        // External calls go to the separate TransactionBeginner, with no disabled check and no
        // try/catch, so its exceptions reach the caller.
        return this.externalCalls.beginTransactionWithParams(map, string, bl);
    }

    @Override
    public String beginExternalCall(String string, String string2, boolean bl) {
        return this.externalCalls.beginTransaction(string, string2, bl);
    }

    /**
     * Also unguarded; the flag and id go straight to the beginner.
     */
    @Override
    public void endExternalCall(boolean bl, String string) {
        this.externalCalls.endTransaction(bl, string);
    }

    /**
     * Passes false to formatKey, whereas beginContinuingTransaction passes true. Unlike that
     * method, this one uses the caller's second argument as given instead of extracting a GUID
     * from the first.
     */
    @Override
    public String beginContinuingTransactionAndAddCurrentThread(String string, String string2) {
        if (StringUtils.isEmpty(string)) {
            if (log.isDebugEnabled()) {
                log.debug((Object)strings[8]);
            }
            return null;
        }
        try {
            if (this.isAgentDisabled()) return null;
            return this.coordinator.formatKey(string, string2, false);
        }
        catch (Throwable throwable) {
            // The message is built as table entry 7, the name, entries 3 and 1, then the id.
            log.error((Object)(strings[7] + string + strings[3] + strings[1] + string2 + ""), throwable);
            return null;
        }
    }

    @Override
    public TransactionKey resumeTransaction(TransactionKey transactionKey) {
        // A null key short-circuits to null and only logs at debug level.
        if (transactionKey == null) {
            if (log.isDebugEnabled()) {
                log.debug((Object)strings[13]);
            }
            return null;
        }
        try {
            if (this.isAgentDisabled()) return null;
            // Wraps the key with the flag false, and returns the result or null if the agent is
            // off.
            return this.coordinator.wrapTransaction(transactionKey, false);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[12] + transactionKey), throwable);
            return null;
        }
    }

    @Override
    public boolean endContinuingTransactionAndRemoveCurrentThread() {
        // Ends with no throwable, so the error-recording branch below is skipped.
        return this.endContinuingTransactionAndRemoveCurrentThread(null);
    }

    /**
     * Acts on the transaction context bound by TransactionMonitorService8, not on an argument. A
     * missing context or key gives false. With a throwable, an error record is built, submitted to
     * the exception rules, and then also added, together with the serialized child context, to the
     * session of the parent's context when the key has a parent that the registry can still find.
     */
    @Override
    public boolean endContinuingTransactionAndRemoveCurrentThread(Throwable throwable) {
        try {
            if (this.isAgentDisabled()) return false;
            TransactionContext transactionContext2 = TransactionMonitorService8.getInstance().getCurrentContext();
            if (transactionContext2 == null) {
                if (log.isDebugEnabled()) {
                    log.debug((Object)strings[28]);
                }
                return false;
            }
            TransactionKey transactionKey = transactionContext2.getKey();
            if (transactionKey == null) {
                if (log.isDebugEnabled()) {
                    log.debug((Object)strings[29]);
                }
                return false;
            }
            if (null != throwable) {
                TransactionInfo2 transactionInfo2 = ErrorFactory.create(throwable, null);
                TransactionMonitorService8.getAgentContext().getErrorConfigManager().getExceptionRules().submit(transactionInfo2);
                // No parent, or a parent no longer in the registry, means the error is only
                // submitted to the exception rules.
                TransactionKey transactionKey2 = transactionKey.getParent();
                if (null != transactionKey2) {
                    TransactionContext transactionContext22 = TransactionMonitorService8.getCorrelationRegistry().find(transactionKey2);
                    if (transactionContext22 != null) {
                        String string = ContextSerializer.serialize(transactionContext2);
                        transactionContext22.getHandler().getSession().add(transactionInfo2, string);
                    }
                }
            }
            // The key is cast to TransactionInfo. If it is some other type, the ClassCastException
            // lands in the catch below and the method returns false.
            return this.coordinator.shouldCapture((TransactionInfo)transactionKey, false);
        }
        catch (Throwable throwable2) {
            log.error((Object)strings[30], throwable2);
            return false;
        }
    }

    @Override
    public String getUniqueIdentifierForTransaction() {
        try {
            if (this.isAgentDisabled()) return null;
            // The id comes from the correlation registry. Disabled agent or any failure gives
            // null, which the endOriginating...RemoveCurrentThread methods rely on to stop early.
            return TransactionMonitorService8.getCorrelationRegistry().getId();
        }
        catch (Throwable throwable) {
            log.error((Object)strings[14], throwable);
            return null;
        }
    }

    @Override
    public boolean setUniqueIdentifierForTransaction(String string) throws IllegalArgumentException {
        // Null or empty input throws even when the agent is disabled. The message embeds the
        // rejected value between entries 20 and 18.
        if (StringUtils.isEmpty(string)) throw new IllegalArgumentException(strings[20] + string + strings[18]);
        try {
            if (this.isAgentDisabled()) return false;
            // The result is whatever hasEntry reports for the given id. Nothing is stored by this
            // call itself.
            return TransactionMonitorService8.getCorrelationRegistry().hasEntry(string);
        }
        catch (Throwable throwable) {
            log.error((Object)strings[19], throwable);
            return false;
        }
    }

    @Override
    public boolean addCurrentThreadToTransaction(String string, String string2, Map<String, String> map) {
        // Empty names are rejected with an info log rather than debug.
        if (StringUtils.isEmpty(string)) {
            log.info((Object)strings[11]);
            return false;
        }
        try {
            if (this.isAgentDisabled()) {
                return false;
            }
            // The name, the second string and the map all go to matchesRule, and its answer is
            // returned as is.
            return this.coordinator.matchesRule(string, string2, map);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[10] + string + ""), throwable);
            return false;
        }
    }

    @Override
    public boolean addThreadToTransaction(TransactionKey transactionKey, String string, Map<String, String> map) {
        // A null key gives false with an info log before any delegation.
        if (null == transactionKey) {
            log.info((Object)strings[24]);
            return false;
        }
        try {
            if (this.isAgentDisabled()) return false;
            return this.coordinator.joinTransaction(transactionKey, string, map);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[25] + string + strings[23] + transactionKey + ""), throwable);
            return false;
        }
    }

    @Override
    public boolean removeCurrentThreadFromTransaction(Throwable throwable) {
        // Delegates with a null name, so only the throwable reaches reportError.
        return this.removeCurrentThreadFromTransaction(null, throwable);
    }

    @Override
    public boolean removeCurrentThreadFromTransaction(String string, Throwable throwable) {
        try {
            if (this.isAgentDisabled()) return false;
            // The optional name and throwable both go to reportError. Disabled agent or failure
            // gives false.
            return this.coordinator.reportError(string, throwable);
        }
        catch (Throwable throwable2) {
            log.error((Object)strings[17], throwable2);
            return false;
        }
    }

    @Override
    public boolean setActivityNameForCurrentThread(String string) {
        try {
            if (this.isAgentDisabled()) {
                return false;
            }
            // The activity name is passed to setDetail unchanged, with no empty check at this
            // level.
            return this.coordinator.setDetail(string);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[33] + string + ""), throwable);
            return false;
        }
    }

    @Override
    public boolean addPropertyForCurrentThread(String string, String string2) {
        try {
            if (this.isAgentDisabled()) return false;
            // A single key/value pair goes to setSnapshotProperty. The batch variant below uses
            // setProperties instead.
            return this.coordinator.setSnapshotProperty(string, string2);
        }
        catch (Throwable throwable) {
            log.error((Object)strings[27], throwable);
            return false;
        }
    }

    @Override
    public boolean addPropertiesForCurrentThread(Map<String, String> map) {
        try {
            if (this.isAgentDisabled()) return false;
            // A null or empty map is not checked here; whatever setProperties does with it decides
            // the result.
            return this.coordinator.setProperties(map);
        }
        catch (Throwable throwable) {
            log.error((Object)strings[9], throwable);
            return false;
        }
    }

    public String extractTransactionHeaderFromJMSMessage(Object object) throws IllegalArgumentException {
        // Always returns null, whatever object is passed.
        return null;
    }

    @Override
    public String beginContinuingTransaction(String string, String string2) {
        if (StringUtils.isEmpty(string)) {
            log.info((Object)strings[0]);
            return null;
        }
        try {
        	if (this.isAgentDisabled()) return null;
        	// The caller's second argument is discarded and replaced by the GUID extracted from
        	// the first. A header with no extractable GUID yields null, and the header is logged
        	// at info level.
        	string2 = StringUtils.extractGuid(string);
        	if (string2 == null) {
            log.info((Object)(strings[2] + string));
        	return null;
        	}
        	// Passes true to formatKey, in contrast with the AndAddCurrentThread variant.
        	return this.coordinator.formatKey(string, string2, true);
        }
        catch (Throwable throwable) {
            // string2 here holds the extracted GUID, or the caller's value if extractGuid itself
            // threw.
            log.error((Object)(strings[4] + string + strings[3] + strings[1] + string2 + ""), throwable);
            return null;
        }
    }

    @Override
    public boolean endContinuingTransaction(String string) {
        if (StringUtils.isEmpty(string)) {
        	log.info((Object)strings[21]);
        	return false;
        	}
        try {
            if (this.isAgentDisabled()) return false;
            // Calls isEnabled with true. The originating end methods call isEnabledFor instead.
            return this.coordinator.isEnabled(string, true);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[22] + string + ""), throwable);
            return false;
        }
    }

    @Override
    public String beginOriginatingTransaction(String string, String string2) throws IllegalArgumentException {
        // Only null is rejected; an empty name passes this check.
        if (string == null) {
            throw new IllegalArgumentException(strings[16]);
        }
        try {
            if (this.isAgentDisabled()) return null;
            // A null or empty id is replaced by a freshly generated UUID, so the call always hands
            // formatValue a non-empty id.
            if (StringUtils.isEmpty(string2)) {
                string2 = UuidGenerator.generate();
            }
            // Passes true; beginOriginatingTransactionAndAddCurrentThread makes the same call with
            // false.
            return this.coordinator.formatValue(string, string2, true);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[15] + string + strings[3] + strings[1] + string2 + ""), throwable);
            return null;
        }
    }

    @Override
    public boolean endOriginatingTransaction(String string) {
    	 // Empty ids give false with an info log and never reach isEnabledFor.
    	 if (StringUtils.isEmpty(string)) {
    	      log.info((Object)strings[32]);
    	      return false;
    	    }
        try {
            if (this.isAgentDisabled()) return false;
            return this.coordinator.isEnabledFor(string, true);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[31] + string + ""), throwable);
            return false;
        }
    }

    @Override
    public String beginOriginatingTransactionAndAddCurrentThread(String string, String string2) {
        // Same null-name rule as beginOriginatingTransaction: it throws even when the agent is
        // disabled.
        if (string == null) {
            throw new IllegalArgumentException(strings[16]);
        }
        try {
            if (this.isAgentDisabled()) return null;
            if (StringUtils.isEmpty(string2)) {
                string2 = UuidGenerator.generate();
            }
            // The false flag is the only difference from beginOriginatingTransaction.
            return this.coordinator.formatValue(string, string2, false);
        }
        catch (Throwable throwable) {
            log.error((Object)(strings[26] + string + strings[3] + strings[1] + string2 + ""), throwable);
            return null;
        }
    }

    @Override
    public boolean endOriginatingTransactionAndRemoveCurrentThread() {
        try {
            if (this.isAgentDisabled()) return false;
            // The id comes from getUniqueIdentifierForTransaction, which already catches its own
            // errors, so a null here covers both a missing id and a failed lookup.
            String string = this.getUniqueIdentifierForTransaction();
            if (string == null) {
                log.info((Object)strings[6]);
                return false;
            }
            // Passes false, where endOriginatingTransaction(String) passes true.
            return this.coordinator.isEnabledFor(string, false);
        }
        catch (Throwable throwable) {
            log.error((Object)strings[5], throwable);
            return false;
        }
    }

    @Override
    public boolean endOriginatingTransactionAndRemoveCurrentThread(String string, Throwable throwable) {
        try {
            if (this.isAgentDisabled()) return false;
            String string2 = this.getUniqueIdentifierForTransaction();
            if (string2 == null) {
                log.info((Object)strings[6]);
                return false;
            }
            // Ends by id with the flag false, passing the optional name and throwable along to the
            // coordinator.
            return this.coordinator.endTransactionByName(string2, false, string, throwable);
        }
        catch (Throwable throwable2) {
            log.error((Object)strings[5], throwable2);
            return false;
        }
    }

    /**
     * Only a one-character input is changed here, XORed with 23. Longer inputs pass through
     * untouched, and xorDecode then processes every input.
     */
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            char[] cArray2 = cArray;
            cArray2[0] = (char)(cArray2[0] ^ 23);
        }
        return cArray;
    }

    // Undoes the string obfuscation: XOR with a repeating five-value key.
    private static String xorDecode(char[] cArray) {
        int n = cArray.length;
        int n2 = 0;
        while ((n = n) > n2) {
            char[] cArray2 = cArray;
            int n3 = n2;
            char c = cArray2[n3];
            // The key cycles with index mod 5: 0→96, 1→19, 2→51, 3→109, 4→23. For example, index 7
            // gives 7 % 5 = 2, so that character is XORed with 51.
            int n4 = n2 % 5;
            int n5 = n4;
            char c2 = (char)(c ^ (n4 != 0 ? (n5 != 1 ? (n5 != 2 ? (n5 != 3 ? 23 : 109) : 51) : 19) : 96));
            cArray2[n3] = c2;
            ++n2;
        }
        // The array is modified in place and then interned, so equal decoded strings share one
        // instance.
        return new String(cArray).intern();
    }
}
