package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.util.ThreadListener;

import java.util.List;
import java.util.Map;

public interface TransactionContext3
        extends ThreadListener
{
    public abstract void setCurrentCall(CallNode call);

    public abstract CallNode getCurrentCall();

    public abstract void setCorrelation(TransactionInfo2 correlation);

    public abstract void setCallWithCorrelation(CallNode call, TransactionInfo2 correlation);

    public abstract void removeCall(CallNode call);

    public abstract void setCalls(List<CallNode> calls);

    public abstract List<CallNode> getCalls();

    public abstract void addExitCall(SnapshotExitCall exitCall);

    public abstract List<SnapshotExitCall> getExitCalls();

    public abstract Map<String, Map<String, SnapshotExitCall>>[] getExitCallMaps();

    public abstract void reset();

    public abstract List<SnapshotExitCall> getExitCallList();

    public abstract int getDepth2();

    public abstract int getDepth();

    public abstract Thread getThread();

    public abstract void setThread(Thread thread);

    public abstract int getCount();

    public abstract void countExitCall();

    public abstract boolean isActive();

    public abstract int getErrorCount();

    public abstract int getStallCount();

    public abstract Map<String, String> getProperties();

    public abstract String getName();

    public abstract void setName(String name);

    public abstract SnapshotExitCall takeExitCall(boolean flag);

    public abstract boolean recordError(Object source, String first, String second, Object[] args, Throwable error, Object result, int code);

    public abstract void setStatus(String key, int value);

    public abstract TransactionInfo2 createCorrelation(String first, String second, String third);

    public abstract boolean isSampled();

    public abstract void markCompleted();

    public abstract Object[] getArgs();

    public abstract void setSampling(boolean sampled, TransactionContext context);

    public abstract Map<String, int[][]> getTimings();

    public abstract boolean hasErrors();

    public abstract boolean isRecording();

    public abstract int getThreadId();

    public abstract void clearState();

    public abstract void removeExitCall(SnapshotExitCall exitCall);

    public abstract boolean isFinished();

    public abstract void setRecording(boolean recording);

    public abstract void setOptions(SegmentContext context);

    public abstract void setListener(SegmentListener listener);

    public abstract void flush();

    public abstract int getSequence();
}
