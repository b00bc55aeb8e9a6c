/*
 * Tracks the lifecycle of monitored transactions: it starts them (directly or through a resolved
 * entry point), resumes them as child transactions of a registered parent, and ends them by
 * registry key or through the thread's current context. Each start registers the context in
 * AgentRuntime's transaction registry, binds or unbinds it as the thread's current context,
 * attaches the default exit-point provider and call stack, and notifies the timeout monitor held
 * in delegate. Each end undoes this in reverse: it finishes the handler, clears and ends the
 * context, unregisters it, marks it inactive and untracks it. Keys whose start failed are
 * remembered in pendingKeys, so later resume or end calls can treat the miss as expected. onStart
 * resets the pending keys and the thread-local state.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointTypeProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.ContextSerializer;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * Starts, resumes and ends transactions, and manages the errors and
 * parameters of the current transaction.
 */
public class TransactionManager implements LifecycleListener {

    private static final Logger LOG;
    private static final EntryPointTypeProvider exitPointConfig;
    /**
     * Maps a key that could not be started to the key it was started with. startTransactionFull
     * stores key to key, and startDeferredTransaction stores registryKey to key. resumeTransaction
     * and both quiet and detailed end paths consult it to tell an expected miss from an unknown
     * key, and the end paths remove the entry. It is built with 5000 and two MESSAGES entries, and
     * onStart clears it.
     */
    private final TrackedConcurrentMap<String, String> pendingKeys = new BoundedMap2<String, String>(5000, MESSAGES[7], MESSAGES[6]);
    /**
     * Timeout monitor built with this manager passed in. Starts and resumes call trackEntry or
     * trackTransaction on it, ends call untrackEntry or untrackTransaction, and both counts are
     * read from it.
     */
    private final TransactionTimeoutMonitor delegate;
    /**
     * Static, so it is shared by all managers. It holds the exit call that resumeTransaction
     * recorded on the current thread, so setDetailString can copy a later detail onto it. Only
     * endTransactionWithError removes it; otherwise it stays until the next resume or until
     * onStart refreshes it.
     */
    private static final ThreadLocalCleaner<SnapshotExitCall> currentExitCall;
    /**
     * Per-thread flag that resumeTransaction sets when the parent key is only pending. While it is
     * set, setDetailString, addParameter and addParameters return false without touching anything.
     * A later successful resume on the same thread clears it.
     */
    private final ThreadLocalCleaner<Boolean> suppressedFlag = new ThreadLocalFlag();
    /**
     * Public and mutable. Start paths read it to decide whether an async transaction also becomes
     * the thread's current context and is marked started. startDeferredTransaction inverts it when
     * BciEngineState.toggleTracing is set.
     */
    public static boolean tracingToggle;
    private static final String[] MESSAGES = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * This count and the error count come straight from the timeout monitor; this class keeps no
     * counters of its own.
     */
    public int getActiveCount() {
        return delegate.getActiveCount();
    }

    public int getErrorCount() {
        return delegate.getErrorCount();
    }

    /**
     * The two constructors differ only in how the monitor is configured: a settings map here,
     * explicit slow and stall thresholds below.
     */
    public TransactionManager(IConfigManager configManager, SliceProvider sliceProvider, Map<String, String> settings) {
        this.delegate = new TransactionTimeoutMonitor(this, configManager, sliceProvider, settings);
    }

    public TransactionManager(IConfigManager configManager, SliceProvider sliceProvider, int slowThreshold, int stallThreshold) {
        this.delegate = new TransactionTimeoutMonitor(this, configManager, sliceProvider, slowThreshold, stallThreshold);
    }

    /**
     * Resets shared state in a fixed order: first the monitor, then the pending keys, then the
     * exit-call thread-local, the snapshot flush and the suppression flag. A failed refresh is
     * logged unless the exception reports itself suppressed, and it does not stop the later steps.
     */
    public void onStart() {
        this.delegate.onStart();
        this.pendingKeys.clear();

        try {
            currentExitCall.refresh();
        } catch (AgentException exception) {
            if (!exception.isSuppressed()) {
                LOG.warn(MESSAGES[21], exception);
            }
        }

        TransactionSupport.flushSnapshots();

        try {
            this.suppressedFlag.refresh();
        } catch (AgentException exception) {
            if (!exception.isSuppressed()) {
                LOG.warn(MESSAGES[20], exception);
            }
        }

    }

    /**
     * Does nothing, so pending keys and thread-locals keep their contents until the next onStart.
     */
    public void onStop() {
    }

    /**
     * Always starts a tracked transaction.
     */
    public String startTransaction(String key, String registryKey, boolean async) {
        return this.startTransactionFull(key, registryKey, async, 1 != 0);
    }

    /**
     * The clash check and the early end use key, but the new context is registered under
     * registryKey. When creation yields null, keys beginning with MESSAGES[24] are remembered in
     * pendingKeys so their later resume or end is logged only at info; any other key is warned
     * about. Returns key on success and null otherwise.
     */
    public String startTransactionFull(String key, String registryKey, boolean async, boolean tracked) {
        if (AgentRuntime.transactionRegistry().find(key) != null) {
            LOG.info(MESSAGES[23]);
            this.endTransaction(key, async);
        }

        TransactionContext transaction = TransactionSupport.createTransaction(key, 1 != 0);
        if (transaction == null) {
            if (key.startsWith(MESSAGES[24])) {
                this.pendingKeys.put(key, key);
                LOG.info(MESSAGES[22]);
                return null;
            } else {
                LOG.warn(MESSAGES[25] + key + "");
                return null;
            }
        } else {
            transaction.setTracked(tracked);
            // An async start gets a TransactionTracker policy and is bound to the thread only when
            // tracingToggle is set. A synchronous start is always bound and marked started.
            if (async) {
                transaction.setPolicy(new TransactionTracker(transaction, AgentRuntime.context().getTrackerSettings()));
                transaction.setAsync(1 != 0);
                if (tracingToggle) {
                    AgentRuntime.context().setCurrentContext(transaction);
                    AgentRuntime.context().markStarted(transaction);
                }
            } else {
                AgentRuntime.context().setCurrentContext(transaction);
                AgentRuntime.context().markStarted(transaction);
            }

            transaction.getHandler().attach(exitPointConfig);
            AgentRuntime.transactionRegistry().register(transaction, registryKey);
            AgentRuntime.context().attachCallStack(transaction, CallStackMode.DEFAULT);
            // beginAsync runs only after the context is registered and has its call stack, so the
            // async bookkeeping sees a complete context.
            if (async) {
                AgentRuntime.context().beginAsync(transaction);
            }

            if (HotspotController.hotspotEnabled) {
                HotspotSnapshotAgent.recordTransaction(transaction);
            }

            // Passes key for both key arguments and true as the last argument. The deferred path
            // passes registryKey and false instead.
            this.delegate.trackEntry(key, key, async, 1 != 0);
            return key;
        }
    }

    /**
     * The toggle is read once at entry, so the markStarted decision and the final inversion both
     * use that entry value. A clash under registryKey is ended quietly, without submitting an
     * error. An unresolved entry point records registryKey to key in pendingKeys and returns null.
     */
    public String startDeferredTransaction(String key, String registryKey, boolean async) {
        boolean toggle = tracingToggle;
        if (AgentRuntime.transactionRegistry().find(registryKey) != null) {
            LOG.info(MESSAGES[4]);
            this.endTransactionQuietly(registryKey, async);
        }

        MonitoredTransaction deferred = TransactionSupport.resolveEntryPoint(key);
        if (deferred == null) {
            this.pendingKeys.put(registryKey, key);
            LOG.warn(MESSAGES[3] + key + MESSAGES[2] + registryKey + MESSAGES[1]);
            return null;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(MESSAGES[0] + deferred + "");
            }

            // startTransaction on the agent context makes the new transaction current, and it is
            // read back from there on the next line.
            AgentRuntime.context().startTransaction(deferred);
            TransactionContext transaction = AgentRuntime.context().getCurrentContext();
            transaction.getHandler().attach(exitPointConfig);
            AgentRuntime.transactionRegistry().register(transaction, registryKey);
            AgentRuntime.context().attachCallStack(transaction, CallStackMode.DEFAULT);
            // An async deferred transaction is unbound from the thread right after beginAsync. It
            // is marked started only if the toggle was set at entry, while a synchronous one is
            // always marked started.
            if (async) {
                transaction.setAsync(1 != 0);
                AgentRuntime.context().beginAsync(transaction);
                AgentRuntime.context().setCurrentContext(null);
                if (toggle) {
                    AgentRuntime.context().markStarted(transaction);
                }
            } else {
                AgentRuntime.context().markStarted(transaction);
            }

            if (HotspotController.hotspotEnabled) {
                HotspotSnapshotAgent.recordTransaction(transaction);
            }

            this.delegate.trackEntry(key, registryKey, async, 0 != 0);
            // Inverts relative to the entry value. For example, false at entry becomes true after
            // this call, even if another thread changed the field in between.
            if (BciEngineState.toggleTracing) {
                tracingToggle = !toggle;
            }

            return registryKey;
        }
    }

    /**
     * Looks up the parent by key. A missing parent whose key is pending suppresses the detail and
     * parameter calls on this thread and returns false; an unknown key only warns. If the thread
     * already has a current context, it is ended with no error first, so the child can take its
     * place. Returns true only when a child context is created.
     */
    public boolean resumeTransaction(String key, String detail, Map<String, String> parameters) {
        TransactionContext parent = AgentRuntime.transactionRegistry().find(key);
        if (parent == null) {
            if (this.pendingKeys.get(key) != null) {
                LOG.info(MESSAGES[29]);
                this.suppressedFlag.set(1 != 0);
                return 0 != 0;
            } else {
                LOG.warn(MESSAGES[26] + key + MESSAGES[13] + MESSAGES[28]);
                return 0 != 0;
            }
        } else {
            TransactionContext current = AgentRuntime.context().getCurrentContext();
            if (current != null) {
                LOG.warn(MESSAGES[27]);
                this.endTransactionWithError((String) null, (Throwable) null);
            }

            // The recorder is used only to log at debug level when it is null; the resume
            // continues either way.
            SnapshotRecorder recorder = this.snapshotOf(parent);
            if (recorder == null && LOG.isDebugEnabled()) {
                LOG.debug(MESSAGES[30]);
            }

            // A CUSTOM_ASYNC exit call is begun and ended on the parent at once, with duration 0.
            // Its returned key names the child, and the snapshot call it produced is kept for
            // setDetailString.
            String childKey = TransactionSupport.beginExitCall(parent, detail, TransactionExitPointType.CUSTOM_ASYNC);
            currentExitCall.set(TransactionSupport.getCurrentSnapshotCall());
            TransactionSupport.endExitCall(parent, 0, TransactionExitPointType.CUSTOM_ASYNC);
            // false creates the child untracked, unlike the true passed by startTransactionFull.
            TransactionContext child = TransactionSupport.createTransaction(childKey, 0 != 0);
            AgentRuntime.transactionRegistry().register(child, childKey);
            if (child == null) {
                return 0 != 0;
            } else {
                child.setDetailString(detail);
                child.setParentKey(key);
                child.setParent(parent);
                AgentRuntime.context().setCurrentContext(child);
                child.getHandler().attach(exitPointConfig);
                AgentRuntime.context().attachCallStack(child, CallStackMode.DEFAULT);
                // addParameters runs before the flag is cleared below, so it sees the flag as
                // earlier calls on this thread left it.
                this.addParameters(parameters);
                this.suppressedFlag.set(0 != 0);
                this.delegate.trackTransaction(child);
                return 1 != 0;
            }
        }
    }

    /**
     * Returns false if the thread is suppressed, if detail is null or if there is no current
     * context. Otherwise it sets the detail on the current context and on any exit call that
     * resumeTransaction recorded on this thread.
     */
    public boolean setDetailString(String detail) {
        if (this.isSuppressed()) {
            return 0 != 0;
        } else if (detail == null) {
            return 0 != 0;
        } else {
            TransactionContext transaction = AgentRuntime.context().getCurrentContext();
            if (transaction == null) {
                return 0 != 0;
            } else {
                transaction.setDetailString(detail);
                SnapshotExitCall exitCall = currentExitCall.get();
                if (exitCall != null) {
                    exitCall.setDetailString(detail);
                }

                return 1 != 0;
            }
        }
    }

    /**
     * Unboxes the per-thread flag that resumeTransaction maintains.
     */
    private boolean isSuppressed() {
        return this.suppressedFlag.get().booleanValue();
    }

    /**
     * A null name or a suppressed thread gives false. With a current context the result is true
     * even when there is no snapshot recorder and nothing is stored. A null value is passed on to
     * the recorder as is.
     */
    public boolean addParameter(String name, String value) {
        if (name != null && !this.isSuppressed()) {
            TransactionContext transaction = AgentRuntime.context().getCurrentContext();
            if (transaction == null) {
                return 0 != 0;
            } else {
                SnapshotRecorder recorder = this.currentSnapshot();
                if (recorder != null) {
                    recorder.addParameter(name, value);
                }

                return 1 != 0;
            }
        } else {
            return 0 != 0;
        }
    }

    /**
     * Null, empty or suppressed input gives false, and so does no current context. As with
     * addParameter, the result is true even when there is no recorder. Values are fetched by key
     * from the given map.
     */
    public boolean addParameters(Map<String, String> parameters) {
        boolean toggle = tracingToggle;
        if (parameters != null && !parameters.isEmpty() && !this.isSuppressed()) {
            TransactionContext transaction = AgentRuntime.context().getCurrentContext();
            if (transaction == null) {
                return 0 != 0;
            } else {
                SnapshotRecorder recorder = this.currentSnapshot();
                if (recorder != null) {
                    Iterator names = parameters.keySet().iterator();

                    do {
                        if (!names.hasNext()) {
                            return 1 != 0;
                        }

                        String name = (String) names.next();
                        recorder.addParameter(name, parameters.get(name));
                    } while (!toggle);
                }

                return 1 != 0;
            }
        } else {
            return 0 != 0;
        }
    }

    /**
     * Null when the thread has no current context; the recorder returned by snapshotOf may itself
     * be null.
     */
    private SnapshotRecorder currentSnapshot() {
        TransactionContext transaction = AgentRuntime.context().getCurrentContext();
        return transaction == null ? null : this.snapshotOf(transaction);
    }

    private SnapshotRecorder snapshotOf(TransactionContext transaction) {
        return transaction.getSnapshotRecorder();
    }

    /**
     * Acts on the thread's current context rather than a registry key. A non-null error is
     * submitted to the exception rules and also added to the transaction. The finally block
     * unbinds the context and drops the recorded exit call even if completion throws. Returns true
     * whenever a current context existed.
     */
    public boolean endTransactionWithError(String message, Throwable error) {
        TransactionContext transaction = AgentRuntime.context().getCurrentContext();
        if (transaction == null) {
            LOG.info(MESSAGES[5]);
            return 0 != 0;
        } else {
            if (error != null) {
                TransactionInfo2 errorInfo = ErrorFactory.create(error, message);
                AgentRuntime.context().getErrorConfigManager().getExceptionRules().submit(errorInfo);
                transaction.addError(errorInfo);
            }

            boolean completed = 1 != 0;

            try {
                this.completeTransaction(transaction);
            } finally {
                AgentRuntime.context().setCurrentContext(null);
                currentExitCall.remove();
            }

            return completed;
        }
    }

    /**
     * Synchronized on the transaction, so concurrent end paths take turns. Because
     * setActive(false) happens inside the lock, a second caller takes the inactive branch and only
     * logs. When the handler propagates errors and the parent key resolves, each error is
     * resubmitted and added to the parent's session along with the serialized child.
     */
    public void completeTransaction(TransactionContext transaction) {
        boolean toggle = tracingToggle;
        synchronized (transaction) {
            if (transaction.isActive()) {
                if (transaction.getHandler().isErrorPropagationEnabled()) {
                    TransactionContext parent = AgentRuntime.transactionRegistry().find(transaction.getParentKey());
                    if (parent != null) {
                        Iterator errors = transaction.getErrors().iterator();

                        do {
                            if (!errors.hasNext()) {
                                break;
                            }

                            TransactionInfo2 error = (TransactionInfo2) errors.next();
                            AgentRuntime.context().getErrorConfigManager().getExceptionRules().submit(error);
                            String serialized = ContextSerializer.serialize(transaction);
                            parent.getHandler().getSession().add(error, serialized);
                        } while (!toggle);
                    }
                }

                // The finish result is only logged here. endTransactionDetailed also feeds it to
                // the metrics recorder and collector.
                TransactionContext context = AgentRuntime.context().getHandle().getChildHandler();
                int result = transaction.getHandler().finish(transaction, context);
                AgentRuntime.context().clearTransaction(transaction);
                AgentRuntime.context().endTransaction(transaction);
                AgentRuntime.transactionRegistry().unregister(transaction);
                transaction.setActive(0 != 0);
                // Untracked by object here, whereas the key-based end paths untrack by key.
                this.delegate.untrackTransaction(transaction);
                if (LOG.isDebugEnabled()) {
                    LOG.debug(MESSAGES[11] + transaction.getName() + MESSAGES[12] + Thread.currentThread() + MESSAGES[9] + result);
                }
                // with the toggle set, the message below is logged as well
                if (toggle) {
                    LOG.info(MESSAGES[8] + transaction.getName() + MESSAGES[10]);
                }
            } else {
                LOG.info(MESSAGES[8] + transaction.getName() + MESSAGES[10]);
            }

        }
    }

    /**
     * Ends with no message and no error.
     */
    public boolean endTransaction(String key, boolean async) {
        return this.endTransactionDetailed(key, async, (String) null, (Throwable) null);
    }

    /**
     * A missing transaction with a pending key removes that key, so a second end logs it as
     * unknown; either way the result is false. A given error is submitted to the exception rules
     * but not added to the transaction, unlike endTransactionWithError. Returns true once the
     * transaction is found, even if it was already inactive.
     */
    public boolean endTransactionDetailed(String key, boolean async, String message, Throwable error) {
        TransactionContext transaction = AgentRuntime.transactionRegistry().find(key);
        if (transaction == null) {
            if (this.pendingKeys.get(key) != null) {
                LOG.info(MESSAGES[19]);
                this.pendingKeys.remove(key);
            } else {
                LOG.info(MESSAGES[18] + key + MESSAGES[13] + MESSAGES[16]);
            }

            return 0 != 0;
        } else {
            if (error != null) {
                TransactionInfo2 errorInfo = ErrorFactory.create(error, message);
                AgentRuntime.context().getErrorConfigManager().getExceptionRules().submit(errorInfo);
            }

            synchronized (transaction) {
                try {
                    if (transaction.isActive()) {
                        AgentContext2 agentContext = AgentRuntime.context();
                        if (async) {
                            AgentRuntime.context().endAsync(transaction);
                        }

                        // The snapshot is captured first. If the errors collection is non-null and
                        // no snapshot was taken, a call stack is attached in the entry point's
                        // error mode.
                        AbstractTransactionInterceptor.captureSnapshot(transaction);
                        if (transaction.getErrors() != null && !transaction.hasSnapshot()) {
                            AgentRuntime.context().attachCallStack(transaction, transaction.getEntryPoint().getErrorCallStackMode());
                        }

                        TransactionContext context = AgentRuntime.context().getHandle().getChildHandler();
                        int result = 0;
                        // Timed transactions are finished through the handler and later recorded
                        // in metrics. Untimed ones only get a computed duration and a NORMAL user
                        // experience, and no metrics are recorded.
                        if (transaction.isTimed()) {
                            result = transaction.getHandler().finish(transaction, context);
                        } else {
                            result = transaction.getHandler().computeDuration(transaction);
                            transaction.getHandler().setDuration(result);
                            transaction.setUserExperience(RequestUserExperience.NORMAL);
                        }

                        AgentRuntime.context().clearTransaction(transaction);
                        agentContext.endTransaction(transaction);
                        if (transaction.isTimed()) {
                            AgentRuntime.context().getMetricsRecorder().recordTransaction(result, transaction);
                            AgentRuntime.context().getMetricsCollector().recordTransaction(result, transaction);
                        }

                        AgentRuntime.transactionRegistry().unregister(transaction);
                        transaction.setActive(0 != 0);
                        transaction.release();
                        this.delegate.untrackEntry(key);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug(MESSAGES[17] + transaction + MESSAGES[15] + result);
                        }
                    } else {
                        LOG.info(MESSAGES[14]);
                    }
                } finally {
                    // Only a synchronous end unbinds the thread's context, because an async
                    // transaction may not be the current context of the thread ending it.
                    if (!async) {
                        AgentRuntime.context().setCurrentContext(null);
                    }

                }

                return 1 != 0;
            }
        }
    }

    /**
     * Runs the same steps as endTransactionDetailed without an error argument.
     * startDeferredTransaction uses it to clear a clash under a registry key.
     */
    public boolean endTransactionQuietly(String key, boolean async) {
        TransactionContext transaction = AgentRuntime.transactionRegistry().find(key);
        if (transaction == null) {
            if (this.pendingKeys.get(key) != null) {
                LOG.info(MESSAGES[19]);
                this.pendingKeys.remove(key);
            } else {
                LOG.info(MESSAGES[18] + key + MESSAGES[13] + MESSAGES[16]);
            }

            return 0 != 0;
        } else {
            synchronized (transaction) {
                try {
                    if (transaction.isActive()) {
                        AgentContext2 agentContext = AgentRuntime.context();
                        if (async) {
                            AgentRuntime.context().endAsync(transaction);
                        }

                        AbstractTransactionInterceptor.captureSnapshot(transaction);
                        if (transaction.getErrors() != null && !transaction.hasSnapshot()) {
                            AgentRuntime.context().attachCallStack(transaction, transaction.getEntryPoint().getErrorCallStackMode());
                        }

                        TransactionContext context = AgentRuntime.context().getHandle().getChildHandler();
                        int result = 0;
                        if (transaction.isTimed()) {
                            result = transaction.getHandler().finish(transaction, context);
                        } else {
                            result = transaction.getHandler().computeDuration(transaction);
                            transaction.getHandler().setDuration(result);
                            transaction.setUserExperience(RequestUserExperience.NORMAL);
                        }

                        AgentRuntime.context().clearTransaction(transaction);
                        agentContext.endTransaction(transaction);
                        if (transaction.isTimed()) {
                            AgentRuntime.context().getMetricsRecorder().recordTransaction(result, transaction);
                            AgentRuntime.context().getMetricsCollector().recordTransaction(result, transaction);
                        }

                        AgentRuntime.transactionRegistry().unregister(transaction);
                        transaction.setActive(0 != 0);
                        transaction.release();
                        this.delegate.untrackEntry(key);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug(MESSAGES[17] + transaction + MESSAGES[15] + result);
                        }
                    } else {
                        LOG.info(MESSAGES[14]);
                    }
                } finally {
                    if (!async) {
                        AgentRuntime.context().setCurrentContext(null);
                    }

                }

                return 1 != 0;
            }
        }
    }

    /**
     * Only drops the key from the timeout monitor. The registry entry, the thread context and the
     * active flag are left unchanged.
     */
    public void removeTransaction(String key) {
        this.delegate.untrackEntry(key);
    }

    /**
     * Copies the string into a char array. Only a one-character input is changed, by XOR with a
     * fixed char; longer or empty inputs come back as plain copies.
     */
    private static char[] decodeChars(String xorStr) {
        char[] chars = xorStr.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '~');
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five fixed chars chosen by its index modulo 5, then
     * interns the result so equal outputs share one instance.
     */
    private static String decodeString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            char c = (char) (chars[i] ^ (i % 5 == 1 ? '#' : i % 5 == 2 ? 'n'
                    : i % 5 == 3 ? '\021' : i % 5 == 4 ? '~' : 'P'));
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        // The static block runs after the MESSAGES initializer because it comes later in the
        // source. The default exit-point provider set here is attached to every started or resumed
        // handler.
        LOG = Logger.getLogger(decodeString(decodeChars("")));
        exitPointConfig = EntryPointTypeProviders.getDefault();
        currentExitCall = new ThreadLocalCleaner<>();
    }
}
