/*
 * Declares the snapshot service as a kernel handle. It covers per-transaction calls to begin,
 * record durations and end times, attach call stacks, and add or discard exit calls, then
 * complete, discard or release a snapshot. It also covers registering and starting named calls,
 * and service-wide queries for counts, thresholds and activity. Strategy listeners can be added
 * and removed, and flush and reset act on the service as a whole. Most methods take the
 * TransactionContext they act on as their first argument.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciCallable;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.Map;

public interface SnapshotService
extends KernelHandle {
    public void attachCallStack(TransactionContext transaction, CallStackMode mode);

    /**
     * Takes two contexts besides the mode: the transaction that owns the snapshot and a second
     * context for the exit call.
     */
    public void attachExitCallStack(TransactionContext transaction, TransactionContext context, CallStackMode mode);

    public void beginSnapshot(TransactionContext transaction);

    public void recordDuration(TransactionContext transaction, long duration);

    /**
     * The widest entry point: beside both contexts it takes a configuration channel, a thread, a
     * name, an index, an enabled flag, a timestamp and a level, all supplied by the caller.
     */
    public void captureSnapshot(TransactionContext transaction, TransactionContext context, IConfigurationChannel channel, Thread thread, String name, int index, boolean enabled, long timestamp, int level);

    public void registerCall(BciCallable callable, CallType callType);

    public void startCall(String name, CallType callType);

    public boolean matchesPattern(String name);

    public void startNamedCall(String name, CallType callType, String detail);

    public boolean hasActiveSnapshot();

    /**
     * Exit-call hooks come as a begin and end pair given the same exit point type and call node.
     * Only the end hook receives the finished SnapshotExitCall.
     */
    public void onExitCallBegin(TransactionContext transaction, TransactionExitPointType exitPointType, CallNode callNode);

    public void onExitCallEnd(TransactionContext transaction, SnapshotExitCall exitCall, TransactionExitPointType exitPointType, CallNode callNode);

    public void addSnapshotExitCall(TransactionContext transaction, SnapshotExitCall exitCall);

    public void completeSnapshot(TransactionContext transaction);

    public void discardSnapshot(TransactionContext transaction);

    public boolean hasSnapshot(TransactionContext transaction);

    public void addHotspot(TransactionContext transaction, NonBootHotspotRecorder recorder);

    public int getSlowCallThreshold();

    public int getErrorCount();

    public int getSnapshotCount();

    public boolean isSnapshotting();

    /**
     * Exit calls arrive grouped two string keys deep, as a map of maps of SnapshotExitCall.
     */
    public void addSnapshotExitCalls(TransactionContext transaction, Map<String, Map<String, SnapshotExitCall>> exitCalls);

    public void flush();

    public void setActive(boolean active);

    public CallStackSettings getCallStackRecorder();

    public HotspotSnapshotManager getHotspotRecorder();

    public void reset();

    public void releaseSnapshot(TransactionContext transaction);

    /**
     * Returns a SnapshotDecision for the transaction, in contrast to hasSnapshot, which answers
     * only yes or no.
     */
    public SnapshotDecision getSnapshotState(TransactionContext transaction);

    public void storeProcessSnapshot(ProcessSnapshotData data);

    public void recordEndTime(TransactionContext transaction, long endTime);

    /**
     * Listeners are SnapshotStrategy instances, paired with removeListener for unregistering.
     */
    public void addListener(SnapshotStrategy listener);

    public void removeListener(SnapshotStrategy listener);

    /**
     * Takes a long value as the only input to the hotspot check.
     */
    public boolean isHotspotEnabled(long value);

    public void discardExitCall(TransactionContext transaction);

    public void addLeafSample(TransactionContext transaction, long startTime);

    public SnapshotRecorder getSnapshotRecorder();
}
