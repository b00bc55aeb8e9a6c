/*
 * Acts as a TransactionContext3 that forwards nearly every call to a delegate chosen once at
 * construction. The constructor checks the current context from AgentRuntime. If one exists, it is
 * reset and its parent becomes the delegate, and that choice stands when ConfigFlags.contextMode
 * is 0. Otherwise, including when there is no current context, a new RequestSnapshotCollector
 * bound to the given thread is used. Only setRecording and isFinished do not consult the delegate.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.AbstractThreadTracker;

import java.util.List;
import java.util.Map;

public class DelegatingExitCallTracker
extends AbstractThreadTracker
implements TransactionContext3 {
    /**
     * Assigned only in the constructor. Every forwarding method dereferences it, so a null
     * delegate makes those methods throw NullPointerException.
     */
    protected TransactionContext3 delegate;

    /**
     * Binds the tracker to the thread returned by ThreadUtils.currentThread().
     */
    public DelegatingExitCallTracker() {
        this(ThreadUtils.currentThread());
    }

    public DelegatingExitCallTracker(Thread thread) {
        TransactionContext tl = AgentRuntime.getInstance().getCurrentContext();
        if (tl != null) {
            // The current context is reset even when contextMode is non-zero and its parent is
            // then replaced by a new collector.
            tl.reset();
            this.delegate = tl.getParent();
            // With contextMode 0 the parent of the current context is kept; any other mode falls
            // through to the collector below.
            if (ConfigFlags.contextMode == 0) return;
        }
        // Reached when there is no current context or contextMode is non-zero; the collector is
        // tied to the thread argument, which need not be the calling thread.
        this.delegate = new RequestSnapshotCollector(thread);
    }

    @Override
    public Thread getThread() {
        return this.delegate.getThread();
    }

    @Override
    public void setThread(Thread thread) {
        this.delegate.setThread(thread);
    }

    @Override
    public int getDepth() {
        return this.delegate.getDepth();
    }

    public void setCurrentCall(CallNode dm) {
        this.delegate.setCurrentCall(dm);
    }

    public CallNode getCurrentCall() {
        return this.delegate.getCurrentCall();
    }

    public void setCorrelation(TransactionInfo2 correlation) {
        this.delegate.setCorrelation(correlation);
    }

    public void setCallWithCorrelation(CallNode currentCall, TransactionInfo2 correlation) {
        this.delegate.setCallWithCorrelation(currentCall, correlation);
    }

    public void removeCall(CallNode dm) {
        this.delegate.removeCall(dm);
    }

    public List<CallNode> getCalls() {
        return this.delegate.getCalls();
    }

    public void addExitCall(SnapshotExitCall ec) {
        this.delegate.addExitCall(ec);
    }

    public List<SnapshotExitCall> getExitCalls() {
        return this.delegate.getExitCalls();
    }

    public Map<String, Map<String, SnapshotExitCall>>[] getExitCallMaps() {
        return this.delegate.getExitCallMaps();
    }

    /**
     * Resets the delegate, whereas the constructor reset the current context before choosing the
     * delegate.
     */
    public void reset() {
        this.delegate.reset();
    }

    public List<SnapshotExitCall> getExitCallList() {
        return this.delegate.getExitCallList();
    }

    public int getDepth2() {
        return this.delegate.getDepth2();
    }

    public int getCount() {
        return this.delegate.getCount();
    }

    public void countExitCall() {
        this.delegate.countExitCall();
    }

    public boolean isActive() {
        return this.delegate.isActive();
    }

    public int getErrorCount() {
        return this.delegate.getErrorCount();
    }

    public int getStallCount() {
        return this.delegate.getStallCount();
    }

    public Map<String, String> getProperties() {
        return this.delegate.getProperties();
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    @Override
    public void setName(String name) {
        this.delegate.setName(name);
    }

    public SnapshotExitCall takeExitCall(boolean calldata) {
        return this.delegate.takeExitCall(calldata);
    }

    public boolean recordError(Object tracked, String exceptionName, String message, Object[] params, Throwable stackTrace, Object retData, int tracker) {
        return this.delegate.recordError(tracked, exceptionName, message, params, stackTrace, retData, tracker);
    }

    public void setStatus(String className, int methodName) {
        this.delegate.setStatus(className, methodName);
    }

    public void setCalls(List<CallNode> calls) {
        this.delegate.setCalls(calls);
    }

    public TransactionInfo2 createCorrelation(String correlationData, String methodName, String transactionId) {
        return this.delegate.createCorrelation(correlationData, methodName, transactionId);
    }

    public boolean isSampled() {
        return this.delegate.isSampled();
    }

    public Object[] getArgs() {
        return this.delegate.getArgs();
    }

    public void markCompleted() {
        this.delegate.markCompleted();
    }

    public void setSampling(boolean sampled, TransactionContext parent) {
        this.delegate.setSampling(sampled, parent);
    }

    public Map<String, int[][]> getTimings() {
        return this.delegate.getTimings();
    }

    @Override
    public boolean hasErrors() {
        return this.delegate.hasErrors();
    }

    /**
     * The argument is dropped and not passed to the delegate, yet isRecording still reports the
     * delegate's state.
     */
    public void setRecording(boolean recording) {
    }

    /**
     * Always false, whatever state the delegate is in.
     */
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return this.delegate.isRecording();
    }

    public int getThreadId() {
        return this.delegate.getThreadId();
    }

    @Override
    public void clearState() {
        this.delegate.clearState();
    }

    @Override
    public void removeExitCall(SnapshotExitCall exitCall) {
        this.delegate.removeExitCall(exitCall);
    }

    public void setOptions(SegmentContext s) {
        this.delegate.setOptions(s);
    }

    public void setListener(SegmentListener listener) {
        this.delegate.setListener(listener);
    }

    public void flush() {
        this.delegate.flush();
    }

    public int getSequence() {
        return this.delegate.getSequence();
    }
}
