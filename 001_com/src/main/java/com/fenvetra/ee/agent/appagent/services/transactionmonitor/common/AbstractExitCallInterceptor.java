/*
 * Records an instrumented method's outbound (exit) call against the transaction running on the
 * current thread, feeding both metrics and snapshots. onMethodBegin finds the root or child
 * context through the transaction monitor handle, has the subclass build a CallNode when none is
 * current, and stores it as the context's current call. onMethodEnd takes that current call, stops
 * its timer, reports metrics through reportToTransactionMonitor and snapshot data through
 * recordSnapshotExitCall, then clears the slot in a finally block. The context's current-call slot
 * is the state both hooks share: begin must fill it for end to do any work. When no context
 * exists, both hooks fall back to optional capture without a transaction.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcCallTracker;
import com.fenvetra.ee.agent.util.DatabaseExitChecker;
import com.fenvetra.ee.agent.util.ResultSetChecker;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base interceptor for exit calls: opens a call node when the intercepted method begins and
 * reports it to metrics and snapshots when the method ends.
 */
public abstract class AbstractExitCallInterceptor extends BciEngineState {

    /**
     * Assigned in the static block, after the message table exists, because static initialisers
     * run in textual order.
     */
    private static final Logger LOG;

    /**
     * Uses the same -1 value that getCustomExitPointId returns by default and that
     * hasCustomExitPointId compares against.
     */
    protected static final long UNSET_VALUE = -1l;

    /**
     * Log message fragments built once at class initialisation; the log calls pick entries by
     * index, so the order of entries must not change.
     */
    private static final String[] encodedStrings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static {
        // Can use decodeString here because it is a static method that needs no instance state.
        LOG = Logger.getLogger(decodeString(toXorChars("")));
    }

    /**
     * Tells the engine to pass the intercepted arguments to onMethodBegin, which forwards them to
     * createInterceptorState and the capture hooks.
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    /**
     * Needed because timing, metrics, snapshot recording and clearing the current call all happen
     * in onMethodEnd.
     */
    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    /**
     * The return value reaches applyInterceptorResult, the capture hooks and the result-set check
     * in notifyExitCall.
     */
    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    /**
     * Returns the CallNode only when this call created it. It returns null when a current call
     * already existed, when the exit is disabled or declined, when the begin hook resolved
     * nothing, or when there is no transaction context.
     */
    @Override
    public Object onMethodBegin(Object object, String clazz, String method, Object[] parameters, int hookId) {
        // Reads the log levels once so every guarded log call in this method sees the same answer.
        boolean debugEnabled = LOG.isDebugEnabled();
        boolean traceEnabled = LOG.isTraceEnabled();
        if (traceEnabled) {
            LOG.trace(encodedStrings[14] + (object != null ? object.toString() : encodedStrings[12]) + encodedStrings[24]
                    + clazz + encodedStrings[28] + method + encodedStrings[19] + Integer.toString(hookId));
        }

        // Prefers the root context. The child context is used only when there is no root context.
        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();
        TransactionContext handler = handle.getRootHandler();
        TransactionContext3 childHandler = handle.getChildHandler();

        if (handler != null || childHandler != null) {
            // only a node created by this call is handed back
            CallNode createdNode = null;
            // Disabled exit types leave before any node is created, so the context's current call
            // is not touched.
            if (isExitDisabled(handler)) {
                if (debugEnabled) {
                    LOG.debug(encodedStrings[27]);
                }
                return null;
            }
            try {
                boolean newState = false;
                // The node, the begin hook and the snapshot calls work on this context; the
                // root-only steps below still test handler separately.
                TransactionContext3 ctx = handler != null ? handler : childHandler;
                // An existing current call means an exit call is already open on this context. It
                // is reused rather than replaced, and createdNode stays null, so this call returns
                // null.
                CallNode node = ctx.getCurrentCall();
                if (node == null) {
                    // The subclass builds the node. A null result means it declined, and nothing
                    // is stored.
                    node = this.createInterceptorState(handle, this, object, clazz, method, parameters, hookId);
                    if (traceEnabled) {
                        LOG.trace(encodedStrings[22] + handler +
                                encodedStrings[23] + MethodExecutionEnvironment.toString(object,
                                clazz, method, parameters, null, null) + encodedStrings[13] +
                                node);
                    }
                    if (node == null) {
                        if (debugEnabled) {
                            LOG.debug(encodedStrings[20]);
                        }
                        return null;
                    }

                    // Stored before the later steps so onMethodEnd can find it, even if one of
                    // those steps throws.
                    ctx.setCurrentCall(node);
                    newState = true;
                    createdNode = node;
                } else {
                    if (traceEnabled) {
                        LOG.trace(encodedStrings[21] + handler +
                                encodedStrings[23] + MethodExecutionEnvironment.toString(object,
                                clazz, method, parameters, null, null) + "");
                    }
                }

                // With the begin hook on, a node that has neither a name nor exit-call info gets
                // one attempt at resolution now. If applyInterceptorResult reports false, the call
                // is abandoned: capture runs if configured, the slot is cleared and null is
                // returned.
                if (this.isBeginHookEnabled()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(encodedStrings[16] + node.getName());
                    }
                    if (node.getName() == null) {
                        if (node.getExitCallInfo() == null) {
                            boolean overFlow = this.applyInterceptorResult(node, object, clazz, method, parameters, null, null, handler);
                            if (!overFlow) {
                                if (this.shouldCaptureOnBegin()) {
                                    this.closeExitCall(handler, node, object, clazz, method, parameters, null, null);
                                }
                                // Clearing the slot makes onMethodEnd see no current call and
                                // return early for this invocation.
                                ctx.setCurrentCall(null);
                                if (debugEnabled) {
                                    LOG.debug(encodedStrings[25]);
                                }
                                return null;
                            }
                        }
                    }
                }

                // Only a node created here notifies the snapshot service. The context must also be
                // a root context with snapshots enabled, the node must not be cross-process, and
                // the context must not be suspended.
                if (newState) {
                    ctx.getCount();
                    if (handler != null) {
                        if (handler.isSnapshotEnabled()) {
                            if (!node.isCrossProcess() && !handler.isSuspended()) {
                                TransactionMonitorService8.getInstance().getSnapshotService().onExitCallBegin(handler, this.getExitPointType(), node);
                            }
                        }
                    }
                }

                // Subclasses that capture at begin do it after the node is set up. closeExitCall's
                // done flag stops a second capture of the same node.
                if (this.shouldCaptureOnBegin()) {
                    this.closeExitCall(handler, node, object, clazz, method, parameters, null, null);
                }

                if (debugEnabled) {
                    this.logMessage(encodedStrings[18] + node);
                }
            } catch (Throwable ex) {
                LOG.error(encodedStrings[15] + MethodExecutionEnvironment.toString(object, clazz,
                        method, parameters, null, null) + encodedStrings[26] + this.getExitPointType() + encodedStrings[11] + handler, ex);
            }
            if (traceEnabled) {
                LOG.trace(encodedStrings[10] + createdNode);
            }
            return createdNode;
        }

        // Without a transaction, capture at begin happens only when the service allows capture
        // without a transaction.
        if (this.shouldCaptureOnBegin()) {
            boolean captureOnNull = TransactionMonitorService8.getInstance().isCaptureWithoutTransaction();
            if (captureOnNull) {
                this.captureSnapshot(object, clazz, method, parameters, null, null, null);
            }
        }
        // Runs only on the no-transaction path of both hooks.
        this.cleanupThreadState();
        if (debugEnabled) {
            LOG.debug(encodedStrings[17] + clazz + encodedStrings[9] + method);
        }
        return null;
    }

    /**
     * Returning null skips the exit call for this invocation; onMethodBegin then returns null
     * without storing anything.
     */
    protected abstract CallNode createInterceptorState(TransactionMonitorHandle handle, AbstractExitCallInterceptor exitCallInterceptor, Object object, String clazz, String method, Object[] parameters, int hookId);

    /**
     * Captures a snapshot for the node at most once, using the node's done flag as the guard; lite
     * edition returns at once. Trace for a named node: capture, then done is set. With
     * FlowFlags.mode 0 it returns; otherwise the second block sees done and does nothing. An
     * unnamed node is sealed, captured and marked done.
     */
    private void closeExitCall(TransactionContext handler, CallNode interceptorState, Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal) {
        boolean liteMode = AgentManager.getInstance().isLiteEdition();
        if (liteMode) {
            return;
        }

        boolean captureSnapshots = TransactionMonitorService8.getInstance().getExitPointConfig().isCapturedFor(this.getExitPointType(), interceptorState);
        if (captureSnapshots) {
            return;
        }

        // A named node that is already done was captured earlier, by the begin pass or by a
        // previous call.
        if (interceptorState.getName() != null) {
            if (interceptorState.getDone()) {
                return;
            }
            this.captureSnapshot(object, clazz, method, parameters, throwable, returnVal, handler);
            interceptorState.setDone(true);

            if (FlowFlags.mode == 0) {
                return;
            }
        }
        if (!interceptorState.getDone()) {
            // Sealing happens before capture so the capture sees the node as final.
            interceptorState.setSealed(true);
            this.captureSnapshot(object, clazz, method, parameters, throwable, returnVal, handler);
            interceptorState.setDone(true);
        }
    }

    /**
     * For non-database exits the message goes to debug, and also to trace when FlowFlags.mode is
     * non-zero and trace is on. Database exits are logged only at trace level.
     */
    private void logMessage(String message) {
        boolean isDbExit = DatabaseExitChecker.isDatabaseExit(this.getExitPointType());
        if (!isDbExit) {
            LOG.debug(message);

            if (FlowFlags.mode == 0) {
                return;
            }
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace(message);
        }
    }

    /**
     * Does its main work only when onMethodBegin left a current call on the context. Cleanup runs
     * in a finally block, so the slot is cleared even when recording throws or returns early.
     */
    @Override
    public void onMethodEnd(Object object, Object parameter, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, int hookId) {
        boolean debugEnabled = LOG.isDebugEnabled();
        boolean traceEnabled = LOG.isTraceEnabled();
        if (traceEnabled) {
            LOG.trace(encodedStrings[49] + (parameter != null ? parameter.toString() : encodedStrings[12])
                    + encodedStrings[48] + (object != null ? object.toString() : encodedStrings[12]) +
                    encodedStrings[24] + clazz + encodedStrings[28] + method + encodedStrings[19] + Integer.toString(hookId));
        }

        // Uses the same lookup as onMethodBegin, so both hooks resolve the same context for the
        // thread.
        TransactionContext handler = TransactionMonitorService8.getInstance().getHandle().getRootHandler();
        TransactionContext childHandler = TransactionMonitorService8.getInstance().getHandle().getChildHandler();

        if (handler != null || childHandler != null) {
            TransactionContext3 ctx = handler != null ? handler : childHandler;
            CallNode interceptorState = ctx.getCurrentCall();

            boolean isDbExit = false;
            if (debugEnabled) {
                LOG.debug(encodedStrings[41] + (interceptorState != null ? interceptorState.toString() : encodedStrings[12]));
            }

            // No current call means begin declined, abandoned or never ran for this exit. There is
            // nothing to time or clear.
            if (interceptorState == null) {
                if (debugEnabled) {
                    LOG.debug(encodedStrings[42]);
                }
                return;
            }

            // Computed before the try so the finally block can use it for the hotspot check.
            isDbExit = DatabaseExitChecker.isDatabaseExit(this.getExitPointType());
            try {
                // Async exit points may still hold an unresolved node at end, so resolution is
                // retried with end-time data, including the throwable and the return value. On
                // failure the pending snapshot exit call of the root context is discarded. The
                // return still passes through the finally block, which clears the slot.
                boolean wasOverflow = this.isAsyncExitPoint() && interceptorState.getName() == null && interceptorState.getExitCallInfo() == null;
                if (wasOverflow) {
                    boolean overFlow = this.applyInterceptorResult(interceptorState, parameter, clazz, method, parameters, throwable, returnVal, ctx);
                    if (!overFlow) {
                        if (this.shouldCaptureOnEnd()) {
                            this.closeExitCall(handler, interceptorState, parameter, clazz, method, parameters, throwable, returnVal);
                        }
                        if (handler != null) {
                            TransactionMonitorService8.getInstance().getSnapshotService().discardExitCall(handler);
                        }
                        if (debugEnabled) {
                            LOG.debug(encodedStrings[40]);
                        }
                        return;
                    }
                }

                // Capture at end comes before timing, matching the order used at begin.
                if (this.shouldCaptureOnEnd()) {
                    this.closeExitCall(handler, interceptorState, parameter, clazz, method, parameters, throwable, returnVal);
                }

                // Only when the node accepts this object are the timer stopped and the call
                // recorded. Other objects pass through to cleanup only.
                if (interceptorState.isSameAs(object)) {
                    try {
                        interceptorState.stopTimer();
                        // The depth is cast to short, so values above 32767 wrap around.
                        interceptorState.setOrdinal((short) ctx.getDepth2());
                        if (this.isTimingEnabled()) {
                            this.processExitCall(parameter, clazz, method, parameters, throwable, returnVal, handler, childHandler, ctx, interceptorState, isDbExit);
                        }
                        // Passes whether this call failed, so sampling can tell error calls apart.
                        if (TransactionMonitorService8.getInstance().isSamplingEnabled()) {
                            ctx.setSampling(throwable != null, handler);
                        }
                    } catch (Throwable ex) {
                        LOG.error(encodedStrings[47] + MethodExecutionEnvironment.toString(parameter, clazz, method, parameters, throwable, returnVal) + encodedStrings[26] + this.getExitPointType() + encodedStrings[46] + handler, ex);
                    }
                }
            } finally {
                // A hotspot stack sample is taken for database exits on a root context, only when
                // the hotspot recorder has pending traces and no collection is in progress.
                // Failures are logged as warnings so the clearing below still runs.
                try {
                    HotspotSnapshotManager hotspotSnapshotManager = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();
                    if (HotspotController.hotspotEnabled && handler != null && isDbExit && hotspotSnapshotManager.hasPendingStackTraces() && !HotspotSnapshotAgent.isCollecting()) {
                        this.captureStackTrace(handler);
                    }
                } catch (Throwable ex) {
                    LOG.warn(encodedStrings[44], ex);
                }
                // Only the accepting object clears the current call and marks the EUM snapshot.
                // This frees the slot for the next exit call on this context.
                if (interceptorState.isSameAs(object)) {
                    if (traceEnabled) {
                        LOG.trace(encodedStrings[43] + ctx.toString());
                    }
                    ctx.setCurrentCall(null);
                    EUMRequestContext.markSnapshotFromHandle(handler);
                }
            }
            if (traceEnabled) {
                LOG.trace(encodedStrings[45]);
            }
            return;
        }

        // Without a transaction, capture at end is optional, and a thrown exception is still
        // submitted to the exception rules with a null identifier.
        if (this.shouldCaptureOnEnd()) {
            boolean captureOnNull = TransactionMonitorService8.getInstance().isCaptureWithoutTransaction();
            if (captureOnNull) {
                this.captureSnapshot(parameter, clazz, method, parameters, throwable, returnVal, null);
            }
        }
        if (throwable != null) {
            TransactionInfo2 info = ErrorFactory.create(throwable, null);
            TransactionMonitorService8.getContext().getErrorConfigManager().getExceptionRules().submit(info);
        }
        if (debugEnabled) {
            LOG.debug(encodedStrings[17] + clazz + encodedStrings[9] + method);
        }
        return;
    }

    /**
     * Works in this order: read the duration, report metrics, run the start hook (root contexts
     * only), build error info when something was thrown, then record snapshot data. txInfo stays
     * null on success, and buildExitCall only sets error fields when it is non-null.
     */
    private void processExitCall(Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, TransactionContext handler, TransactionContext childHandler, TransactionContext3 ctx, CallNode interceptorState, boolean isDbExit) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(encodedStrings[50] + handler + encodedStrings[23] + MethodExecutionEnvironment.toString(object, clazz, method, parameters, throwable, returnVal) + "");
        }
        // Read after stopTimer in onMethodEnd; the same value feeds metrics, the slow-call tests
        // and the exit-call timing fields.
        int elapsedNanos = interceptorState.getDuration();
        this.reportToTransactionMonitor(handler, interceptorState, childHandler, object, clazz, method, parameters, throwable, returnVal, elapsedNanos);
        if (handler != null) {
            this.onExitCallStart(handler, object, clazz, method, parameters, throwable, returnVal);
        }
        TransactionInfo2 txInfo = null;
        if (throwable != null) {
            txInfo = ErrorFactory.create(throwable, interceptorState.getIdentifier());
            TransactionMonitorService8.getContext().getErrorConfigManager().getExceptionRules().submit(txInfo);
        }
        this.recordSnapshotExitCall(object, clazz, method, parameters, throwable, returnVal, handler, childHandler, ctx, interceptorState, isDbExit, elapsedNanos, txInfo);
    }

    /**
     * Runs only for named nodes whose context is not suspended. It has four stages: the root
     * snapshot, slow or failed database calls, notable non-database calls, and child-context
     * correlation. With FlowFlags.mode 0, a stage that records or marks a call skipped returns at
     * once, so at most one stage acts. Otherwise later stages run too.
     */
    private void recordSnapshotExitCall(Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, TransactionContext handler, TransactionContext childHandler, TransactionContext3 ctx, CallNode interceptorState, boolean isDbExit, int elapsedNanos, TransactionInfo2 txInfo) {
        boolean snapshotSolveEnabled = FlowFlags.mode != 0;
        if (interceptorState.getName() != null && (handler != null ? !handler.isSuspended() : !childHandler.isSuspended())) {
            // Cross-process calls enter the root snapshot only when at or above
            // SnapshotConstants.slowLimit or when forced; local calls always qualify.
            if (handler != null && handler.isSnapshotEnabled() && (!interceptorState.isCrossProcess() || elapsedNanos >= SnapshotConstants.slowLimit || interceptorState.isForceCapture())) {
                // For database exits, a sampled root context counts as having reached the limit. A
                // forced node is recorded anyway; otherwise the call is only marked skipped.
                boolean dbCallLimitReached = isDbExit && handler.isSampled();
                if (!dbCallLimitReached || interceptorState.isForceCapture()) {
                    SnapshotExitCall eCall = this.buildExitCall(handler, clazz, method, elapsedNanos, txInfo, interceptorState, childHandler);
                    this.captureSnapshotWithCall(object, clazz, method, parameters, throwable, returnVal, eCall);
                    this.addPropertiesToCall(eCall, interceptorState);
                    this.notifyExitCall(handler, object, clazz, method, parameters, throwable, returnVal, eCall, interceptorState);
                    if (isDbExit) {
                        // Only database exit calls are added to the context's exit-call list at
                        // this stage.
                        ctx.addExitCall(eCall);
                    }
                    ctx.getErrorCount();
                    if (snapshotSolveEnabled) {
                        handler.getSnapshotRecorder().markCallSkipped();
                    }
                } else {
                    handler.getSnapshotRecorder().markCallSkipped();
                }
                if (!snapshotSolveEnabled) {
                    return;
                }
            }

            // The database stage records a call that threw or ran at least the snapshot service's
            // slow-call threshold. ctx.isActive() acts as the limit check unless the node is
            // forced.
            if (isDbExit) {
                boolean captureSocket = throwable != null || elapsedNanos >= TransactionMonitorService8.getInstance().getSnapshotService().getSlowCallThreshold();
                if (captureSocket || interceptorState.isForceCapture()) {
                    boolean dbCallLimitReached = ctx.isActive();
                    if (!dbCallLimitReached || interceptorState.isForceCapture()) {
                        // handler may be null here; buildExitCall then takes the sequence depth
                        // from the child context.
                        SnapshotExitCall eCall = this.buildExitCall(handler, clazz, method, elapsedNanos, txInfo, interceptorState, childHandler);
                        this.captureSnapshotWithCall(object, clazz, method, parameters, throwable, returnVal, eCall);
                        this.addPropertiesToCall(eCall, interceptorState);
                        ctx.addExitCall(eCall);
                        ctx.getErrorCount();
                        if (!snapshotSolveEnabled) {
                            return;
                        }
                    }
                    // Reached when the limit check blocked recording, or after recording when
                    // FlowFlags.mode is non-zero. On a root context with snapshots enabled the
                    // call is marked skipped.
                    if (handler != null) {
                        if (handler.isSnapshotEnabled()) {
                            handler.getSnapshotRecorder().markCallSkipped();

                            if (!snapshotSolveEnabled) {
                                return;
                            }
                        }
                    }
                }
            }

            if (!isDbExit) {
                // Non-database calls are kept when they threw, are JMS or CUSTOM_ASYNC, reach
                // slowLimit, or are forced.
                boolean captureSocket = throwable != null || this.getExitPointType() == TransactionExitPointType.JMS || this.getExitPointType() == TransactionExitPointType.CUSTOM_ASYNC || elapsedNanos >= SnapshotConstants.slowLimit || interceptorState.isForceCapture();
                if (captureSocket) {
                    // Takes an exit call held by the context rather than building a new one.
                    SnapshotExitCall eCall = ctx.takeExitCall(true);
                    this.captureSnapshotWithCall(object, clazz, method, parameters, throwable, returnVal, eCall);
                    this.addPropertiesToCall(eCall, interceptorState);
                    ctx.setCorrelation(txInfo);
                    ctx.getErrorCount();
                    if (!snapshotSolveEnabled) {
                        return;
                    }
                }
            }

            // For a child context with no root, non-cross-process calls only set correlation from
            // txInfo.
            if (!isDbExit) {
                if (handler == null) {
                    if (childHandler != null) {
                        if (!interceptorState.isCrossProcess()) {
                            ctx.setCorrelation(txInfo);
                            ctx.getErrorCount();
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the context requested a hotspot. The stack is read from the transaction's own
     * thread and offered to the hotspot recorder under the entry point's id. Exceptions are logged
     * and not rethrown.
     */
    void captureStackTrace(TransactionContext transactionContext2) {
        try {
            if (transactionContext2.isHotspotRequested()) {
                StackTraceElement[] elements = ThreadUtils.getStackTrace(transactionContext2.getThread());
                HotspotSnapshotManager hotspotSnapshotManager = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();
                hotspotSnapshotManager.offerStackTrace(elements, transactionContext2.getEntryPoint().getId());
            }
        } catch (Exception e) {
            LOG.warn(encodedStrings[0], e);
        }
    }

    /**
     * Used by notifyExitCall to decide whether the return value is handed to JdbcCallTracker.
     */
    private boolean isJdbcResource(Object r) {
        return ResultSetChecker.isResultSet(r);
    }

    /**
     * Tells the snapshot service the exit call ended. If the return value passes the result-set
     * check, it is registered with JdbcCallTracker together with eCall.
     */
    private void notifyExitCall(TransactionContext handler, Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, SnapshotExitCall eCall, CallNode interceptorState) {
        TransactionMonitorService8.getInstance().getSnapshotService().onExitCallEnd(handler, eCall, this.getExitPointType(), interceptorState);
        if (LOG.isDebugEnabled()) {
            this.logMessage(encodedStrings[29] +
                    MethodExecutionEnvironment.toString(object, clazz, method, parameters, throwable, returnVal) +
                    encodedStrings[30] + eCall.getTimeTakenInMillis() + encodedStrings[31] + this.getExitPointType());
        }
        if (this.isJdbcResource(returnVal)) {
            JdbcCallTracker.startExitCall(returnVal, eCall);
        }
    }

    /**
     * Builds the snapshot exit call. Error fields are set only when txInfo exists, with the count
     * fixed at 1. The sequence counter joins the root context's prefix with the depth; it uses the
     * depth alone when there is no prefix, when FlowFlags.mode is non-zero, or when only a child
     * context exists.
     */
    private SnapshotExitCall buildExitCall(TransactionContext handler, String clazz, String method, int elapsedNanos, TransactionInfo2 txInfo, CallNode interceptorState, TransactionContext childHandler) {
        boolean snapshotSolveEnabled = FlowFlags.mode != 0;
        boolean hasDetailedTimings = interceptorState.isSampled();
        SnapshotExitCall eCall = new SnapshotExitCall();
        if (txInfo != null) {
            eCall.setErrorCount(1);
            eCall.setErrorDetails(this.getErrorDetails(txInfo));
        }

        // Class and method names are joined to identify the calling method.
        eCall.setCallingMethod(clazz + "" + method);
        String sSeq = handler != null ? handler.getSequencePrefix() : null;
        int iSeq = handler != null ? handler.getDepth2() : childHandler.getDepth2();
        if (sSeq != null) {
            eCall.setSnapshotSequenceCounter(sSeq + "" + iSeq);
            if (snapshotSolveEnabled) {
                eCall.setSnapshotSequenceCounter(String.valueOf(iSeq));
            }
        } else {
            eCall.setSnapshotSequenceCounter(String.valueOf(iSeq));
        }
        // With detailed timing, the value is stored as nanos plus a Clock conversion to millis,
        // and a non-zero FlowFlags.mode then overwrites millis with the raw value. Without
        // detailed timing, the raw value goes straight into millis. Nothing is stored when
        // recording time is off.
        if (this.shouldRecordTimeTaken()) {
            if (hasDetailedTimings) {
                eCall.setTimeTakenInNanos(elapsedNanos);
                eCall.setTimeTakenInMillis((int) Clock.nanosToMillis(elapsedNanos));
                if (snapshotSolveEnabled) {
                    eCall.setTimeTakenInMillis(elapsedNanos);
                }
            } else {
                eCall.setTimeTakenInMillis(elapsedNanos);
            }
        }
        eCall.setToComponentId(interceptorState.getName());
        eCall.setType(this.getExitPointType());
        eCall.setExitPointName(this.getExitPointName());
        eCall.setCustomExitPointId(this.getCustomExitPointId(interceptorState));
        // Nested async calls gathered on the node travel with the snapshot exit call.
        eCall.setNestedAsyncCalls(interceptorState.getExitCalls());
        return eCall;
    }

    /**
     * By default the error details are the thread name held in txInfo; subclasses may supply other
     * details.
     */
    protected String getErrorDetails(TransactionInfo2 txInfo) {
        return txInfo.getThreadName();
    }

    /**
     * Empty by default. processExitCall calls it once per recorded exit on a root context, after
     * metrics are reported and before error info is built.
     */
    protected void onExitCallStart(TransactionContext handler, Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal) {
    }

    public abstract int getInterceptorId();

    @Override
    public abstract String getName();

    public abstract String getDescription();

    /**
     * Snapshot-only exit types are also disabled when the root context is not collecting a
     * snapshot, or when the type is excluded from snapshots. This branch reads handler directly.
     */
    protected boolean isExitDisabled(TransactionContext handler) {
        if (TransactionMonitorService8.getInstance().getExitPointConfig().isInterceptEnabled(this.getExitPointType())) {
            return true;
        }
        if (TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType())) {
            if (!handler.isSnapshotEnabled()) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace(encodedStrings[34] + this.getExitPointType() + "");
                }
                return true;
            }
            if (TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotExcluded(this.getExitPointType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if the subclass supplies a handler and, after it runs, the node is either
     * not an overflow backend or has a registered overflow backend (then the node is sealed and
     * renamed to it). After missing names are filled, the node must also report content. Any other
     * outcome returns false, and both hooks treat that as an unresolved call.
     */
    private boolean applyInterceptorResult(CallNode interceptorState, Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, TransactionContext3 ctx) {
        ExitCallHandler interceptor = this.createAdditionalInterceptor(object, clazz, method, parameters, throwable, returnVal, ctx, interceptorState);
        if (interceptor == null) {
            return false;
        }
        interceptor.onExitCall(object, clazz, method, parameters, throwable, returnVal, ctx, interceptorState);
        if (interceptorState.getExitCallInfo() != null) {
            if (interceptorState.getExitCallInfo().isOverflowBackend()) {
                interceptorState.setSealed(true);
                if (interceptorState.getExitCallInfo().isOverflowBackendRegistered()) {
                    interceptorState.setName(interceptorState.getExitCallInfo().getOverflowBackend());
                } else {
                    return false;
                }
            }
        }
        // Filling names happens after the overflow rename, so a registered overflow backend name
        // is kept.
        NameResolver.fillMissingName(interceptorState);
        if (!interceptorState.hasContent()) {
            return false;
        }
        return true;
    }

    /**
     * The default -1 means no custom id, so hasCustomExitPointId is false unless a subclass
     * overrides this.
     */
    protected long getCustomExitPointId(CallNode interceptorState) {
        return -1l;
    }

    /**
     * Throws by default. reportToTransactionMonitor calls it only for CUSTOM exits whose custom id
     * is above 0, so a subclass returning such ids must override it.
     */
    protected String getCustomExitPointName(CallNode interceptorState) {
        throw new IllegalStateException(encodedStrings[1] + this.getExitPointType() + encodedStrings[2] + this.getExitPointName());
    }

    private boolean hasCustomExitPointId(CallNode interceptorState) {
        return this.getCustomExitPointId(interceptorState) != -1l;
    }

    /**
     * Packs the call's type, ids, resolved name, info, error flag and duration for a child
     * context's timeline. Snapshot-only types never stamp timing.
     */
    private ExitCallRecord buildCallDetails(CallNode interceptorState, Throwable throwable, int elapsedNanos, String name, ExitCallInfo exitCall) {
        ExitCallRecord details = new ExitCallRecord();
        details.exitPointType = this.getExitPointType();
        details.customExitCallId = this.getCustomExitPointId(interceptorState);
        details.exitPointName = this.getExitPointName();
        details.hasCustomId = this.hasCustomExitPointId(interceptorState);
        details.resolvedKey = name;
        details.exitCallInfo = exitCall;
        details.error = throwable != null;
        details.duration = elapsedNanos;
        details.stamping = TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType()) ? false : this.shouldRecordTimeTaken();
        return details;
    }

    /**
     * For a child context with no root, it only attaches timeline details to the node while that
     * context collects a snapshot; no metrics are recorded. For a root context, metrics go to the
     * entry point and the exit-call aggregator, and any failure is logged as a warning.
     */
    private void reportToTransactionMonitor(TransactionContext handler, CallNode interceptorState, TransactionContext childHandler, Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, int elapsedNanos) {
        boolean snapshotSolveEnabled = FlowFlags.mode != 0;
        if (handler == null && childHandler != null) {
            if (interceptorState != null) {
                if (childHandler.isCollectingSnapshot()) {
                    ExitCallRecord callDetail = this.buildCallDetails(interceptorState, throwable, elapsedNanos, interceptorState.getName(), interceptorState.getExitCallInfo());
                    interceptorState.setTimeline(callDetail);
                }
            }
            return;
        }

        try {
            String throwbackName = interceptorState.getName();
            TransactionMonitorService8.getInstance().getMetricsRegistry();
            List infoTypes = handler.getExitPoints();
            MonitoredTransaction entryPoint = handler.getEntryPoint();
            if (entryPoint != null) {
                // Snapshot-only exit types report no timing, whatever the subclass returns.
                boolean shouldRecordTimeTaken = TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType()) ? false : this.shouldRecordTimeTaken();
                // Breaking out of this block skips the remaining recording steps. With
                // FlowFlags.mode 0 a named call is recorded on a single path; with a non-zero mode
                // the flow continues into the exit-call-info path.
                recorded:
                {
                    if (throwbackName != null) {
                        if (this.getExitPointType() == TransactionExitPointType.CUSTOM && this.hasCustomExitPointId(interceptorState)) {
                            // An id above 0 uses the subclass's custom name. An id of 0 still
                            // counts as custom (0 differs from -1) but uses the generic exit point
                            // name.
                            String backendName = this.getCustomExitPointId(interceptorState) > 0l ? this.getCustomExitPointName(interceptorState) : this.getExitPointName();
                            entryPoint.getMetrics().recordNamedExitCallWithDetail(throwbackName, this.getExitPointType(), infoTypes, backendName, shouldRecordTimeTaken, elapsedNanos, throwable != null, interceptorState.isSampled(), interceptorState);
                            TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitCallWithSuffix(throwbackName, this.getExitPointType(), infoTypes, backendName, shouldRecordTimeTaken, elapsedNanos, throwable != null, interceptorState.isSampled(), interceptorState);
                            if (!snapshotSolveEnabled) {
                                break recorded;
                            }
                        }
                        entryPoint.getMetrics().recordNamedExitCall(throwbackName, this.getExitPointType(), infoTypes, shouldRecordTimeTaken, elapsedNanos, throwable != null, interceptorState.isSampled(), interceptorState);
                        TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitCall(infoTypes, throwbackName, this.getExitPointType(), shouldRecordTimeTaken, elapsedNanos, throwable != null, interceptorState.isSampled(), interceptorState);
                        // Per-exit-point totals are recorded only when the node carries a detail
                        // string.
                        if (interceptorState.getDetailString() == null) {
                            break recorded;
                        }
                        TransactionMonitorService8.getInstance().getExitPointMetrics().recordExitPoint(this.getExitPointType(), elapsedNanos, throwable != null);
                        if (!snapshotSolveEnabled) {
                            break recorded;
                        }
                    }
                    // Unnamed nodes, and named ones when FlowFlags.mode is non-zero, are recorded
                    // from the exit-call info of the context's current call.
                    ExitCallInfo exitCall = handler.getCurrentCall().getExitCallInfo();
                    if (exitCall != null) {
                        if (this.getExitPointType() == TransactionExitPointType.CUSTOM && this.hasCustomExitPointId(interceptorState)) {
                            String backendName = this.getCustomExitPointId(interceptorState) > 0l ? this.getCustomExitPointName(interceptorState) : this.getExitPointName();
                            entryPoint.getMetrics().recordExitCallWithDetail(exitCall, this.getExitPointType(), infoTypes, backendName, shouldRecordTimeTaken, elapsedNanos, throwable != null, interceptorState.isSampled(), interceptorState);
                            if (!snapshotSolveEnabled) {
                                break recorded;
                            }
                        }
                        entryPoint.getMetrics().recordExitCall(exitCall, this.getExitPointType(), infoTypes, shouldRecordTimeTaken, elapsedNanos, throwable != null, interceptorState.isSampled(), interceptorState);
                    }
                }

                if (LOG.isDebugEnabled()) {
                    this.logMessage(encodedStrings[39] + entryPoint + encodedStrings[37] + shouldRecordTimeTaken);
                }
            }
        } catch (Throwable ex) {
            LOG.warn(encodedStrings[38] + MethodExecutionEnvironment.toString(childHandler, clazz, method, parameters, throwable, returnVal) + encodedStrings[36] + this.getExitPointType() + encodedStrings[35] + handler, ex);
        }
    }

    /**
     * Timing is recorded exactly when timing is enabled, unless a subclass overrides this.
     */
    protected boolean shouldRecordTimeTaken() {
        return this.isTimingEnabled();
    }

    /**
     * Subclasses returning true let onMethodEnd retry name resolution for nodes still unresolved
     * at end.
     */
    protected boolean isAsyncExitPoint() {
        return false;
    }

    /**
     * When the feature flag read through the table entry is on and the exit type is not
     * snapshot-only, a thread report is dumped. Any failure is logged at debug only.
     */
    protected void cleanupThreadState() {
        try {
            boolean stalled = TransactionMonitorService8.getInstance().getFeatureFlags().isEnabled(encodedStrings[32]);
            if (stalled && !TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType())) {
                ThreadDumpReporter.dumpThreadReport();
            }
        } catch (Throwable ex) {
            LOG.debug(encodedStrings[33], ex);
        }
    }

    protected abstract boolean isTimingEnabled();

    protected abstract boolean isBeginHookEnabled();

    /**
     * The handler returned here fills the node during applyInterceptorResult; returning null marks
     * the call unresolved.
     */
    protected abstract ExitCallHandler createAdditionalInterceptor(Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, TransactionContext3 ctx, CallNode interceptorState);

    /**
     * Checked at several points in onMethodBegin, but closeExitCall's done flag keeps a node from
     * being captured twice.
     */
    protected abstract boolean shouldCaptureOnBegin();

    protected abstract boolean shouldCaptureOnEnd();

    /**
     * Called with a null context on the no-transaction paths, so implementations must accept null.
     */
    protected abstract void captureSnapshot(Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, TransactionContext handler);

    /**
     * Used by recordSnapshotExitCall to attach captured data to the snapshot exit call built or
     * taken there.
     */
    protected abstract void captureSnapshotWithCall(Object object, String clazz, String method, Object[] parameters, Throwable throwable, Object returnVal, SnapshotExitCall eCall);

    protected abstract TransactionExitPointType getExitPointType();

    /**
     * Derived only from the exit point type; CUSTOM exits may use a per-call name instead.
     */
    protected String getExitPointName() {
        TransactionExitPointType type = this.getExitPointType();
        return EnumUtil.nameOfOther(type, type);
    }

    public int getPriority() {
        return 6000;
    }

    /**
     * Merges the node's sync and async counters and durations into the exit call's existing
     * properties, then writes them back as ordered pairs. Only values above zero are written, so a
     * zero counter leaves its key absent, and an existing entry with the same key is overwritten.
     * A null exit call or node makes this a no-op.
     */
    private void addPropertiesToCall(SnapshotExitCall eCall, CallNode interceptorState) {
        if (eCall != null) {
            if (interceptorState != null) {
                NameValuePair[] props = eCall.getProperties();
                Map nameValues = props != null ? NameValuePair.convertNameValuePairsToMap(props) : new HashMap<>();
                if (interceptorState.getSyncCount() > 0) {
                    nameValues.put(encodedStrings[4], Long.toString(interceptorState.getSyncCount()));
                }

                if (interceptorState.getSyncSelfDuration() > 0) {
                    nameValues.put(encodedStrings[8], Long.toString(interceptorState.getSyncSelfDuration()));
                }

                if (interceptorState.getSyncDuration() > 0) {
                    nameValues.put(encodedStrings[3], Long.toString(interceptorState.getSyncDuration()));
                }
                if (interceptorState.getAsyncCount() > 0) {
                    nameValues.put(encodedStrings[6], Long.toString(interceptorState.getAsyncCount()));
                }

                if (interceptorState.getAsyncSelfDuration() > 0) {
                    nameValues.put(encodedStrings[7], Long.toString(interceptorState.getAsyncSelfDuration()));
                }

                if (interceptorState.getAsyncDuration() > 0) {
                    nameValues.put(encodedStrings[5], Long.toString(interceptorState.getAsyncDuration()));
                }
                eCall.setProperties(NameValuePair.convertMapToOrderedNameValuePairs(nameValues));
            }
        }
    }

    // First stage of the string table decoding
    private static char[]
 toXorChars(String string) {
    // A string of exactly one character gets an extra XOR with 0x37 before the keyed pass; longer
    // strings pass through unchanged, and an empty string gives an empty array.
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
        chars[0] = (char) (chars[0] ^ 0x37);
    }
    return chars;
}

    // Second stage: XOR with a repeating five-value key
    private static java.lang.String
 decodeString(char[] chars) {
    // Changes the array in place: each character is XORed with one of five values chosen by its
    // index mod 5. For example, index 7 gives 7 % 5 = 2 and uses 41.
    int len = chars.length;
    for (int i = 0; i < len; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 115);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 78);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 41);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 72);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 55);
                break;
        }
    }
    // Interning makes equal results share one String instance.
    return new java.lang.String(chars).intern();
}
}
