/*
 * Gathers a snapshot's data in the order a transaction produces it: beginCapture sets the start
 * time and marks capture active, exit calls, properties, parameters and log lines come in while it
 * runs, and endSession closes it exactly once. Closing applies the optional SnapshotFilter to the
 * measured time and the error flag, flushes both exit-call aggregators and, unless the snapshot
 * was discarded, builds the segment context and hands the recorder to TransactionSnapshotService.
 * The duration is endTime minus startTime (0 when not positive), so setters that move either end
 * change the reported time, the filter's input and the score.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStack;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackController;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.spi.SliceProvider;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/*
 * One snapshot of a business transaction while it is recorded: the policy that asked for it, its times,
 * the exit calls and data gathered on the way and, once built, its call graph. A session ends once.
 */
public class SnapshotRecorder {
    public static boolean traceFlag;

    // What the call-stack sampler measures besides the stacks
    public enum CpuTimeCapture {
        NONE, BLOCK_WAIT, BLOCK_WAIT_CPU
    }

    /**
     * Shared by every recorder in the process, so ids are unique and rise from 1 in creation
     * order.
     */
    private static final AtomicLong ids = new AtomicLong();

    private final long id = ids.incrementAndGet();
    /**
     * The thread that created the recorder, not necessarily the one that ends it.
     */
    private final long threadId = Thread.currentThread().getId();
    private final TransactionContext transaction;
    private final String policyName;
    /**
     * One tracker for all recorders; getTracker returns this same instance from any recorder.
     */
    private static final SnapshotTracker tracker = new SnapshotTracker();
    private String sessionInfo;
    private final TransactionSnapshotService service;
    private final ExitCallsData exitCalls;
    /**
     * Receives the exit calls added with a call node; the primary aggregator takes the ones
     * without a node.
     */
    private final ExitCallsData secondaryExitCalls = new ExitCallsData();
    private final String eumHeader;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();
    /**
     * Guarded by its own monitor in record, getLogMessageCount and getLogMessages.
     */
    private final List<NameValuePair> logMessages = new ArrayList<NameValuePair>();
    private String snapshotId;
    private String description;
    private boolean autoTriggered;
    private boolean errorOccurred;
    /**
     * Empty until setErrors is called; a null passed there is returned as is.
     */
    private List<TransactionInfo2> errors = Collections.emptyList();
    private boolean finished;
    private boolean discarded;
    private boolean suspended;
    private boolean active;
    private boolean stalled;
    private boolean incomplete;
    private boolean callGraphEnabled;
    private boolean callGraphCaptured;
    private long startTime;
    private long endTime;
    private long stallTime;
    private long serviceEndpointId;
    private int exitCallCount;
    private int skippedExitCalls;
    private int totalElements;
    private CallGraph callGraph;
    private NonBootHotspotRecorder hotspotRecorder;
    private CallStackMode mode;
    private SnapshotFilter options;
    private SegmentContext segmentContext;

    public SnapshotRecorder(TransactionContext transaction, String policyName, String sessionInfo, TransactionSnapshotService service,
                            ExitCallsData exitCalls, String eumHeader) {
        this.transaction = transaction;
        this.policyName = policyName;
        this.sessionInfo = sessionInfo;
        this.service = service;
        // An aggregator passed in is shared with the caller, and endSession flushes it; null gives
        // this recorder its own.
        this.exitCalls = exitCalls != null ? exitCalls : new ExitCallsData();
        this.eumHeader = eumHeader;
    }

    // Starts the capture; false when the session is over or the snapshot pool is not running. The call graph
    // is captured when its pool runs
    public boolean beginCapture(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext ctx, CallStackMode mode,
                                SliceProvider snapshotPool, SliceProvider callGraphPool, CallStackController controller,
                                CallStackSettings settings) {
        if (finished || discarded || snapshotPool == null) {
            return false;
        }
        // A start time that is already set, by setStartTime or an earlier call, is kept.
        if (startTime == 0) {
            startTime = ctx.getStartTime();
        }
        this.mode = mode;
        // Call graph capture needs only a pool here; controller and settings are not read.
        this.callGraphEnabled = callGraphPool != null;
        this.active = true;
        return true;
    }

    // As beginCapture, for a transaction whose stack and start were taken earlier (an exit call)
    public boolean beginCaptureFromStack(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext ctx,
                                         CallStackMode mode, SliceProvider snapshotPool, SliceProvider callGraphPool,
                                         CallStackController controller, CallStackSettings settings, StackTraceElement[] stack,
                                         long stackStartTime) {
        if (!beginCapture(ctx, mode, snapshotPool, callGraphPool, controller, settings)) {
            return false;
        }
        // The stack's start replaces whatever beginCapture chose, and a null stack makes the
        // result false even though capture has begun and active is set.
        this.startTime = stackStartTime;
        return stack != null;
    }

    public void endSession() {
        if (finished) {
            return;
        }
        // Set first, so a second endSession, from markEnded or cancel, returns at once.
        finished = true;
        active = false;
        // The filter sees the duration as it stands now: with endTime still 0 and a positive start
        // it gets 0 ms.
        if (options != null && !options.accepts(getTimeTakenInMilliSecs(), errorOccurred)) {
            discarded = true;
        }
        // Flushing happens even for a discarded snapshot, so shared aggregators still get their
        // arrays fixed.
        exitCalls.flush();
        secondaryExitCalls.flush();
        if (!discarded && service != null) {
            // Built before reporting so the service can read it through getSegmentContext while it
            // handles this recorder.
            segmentContext = service.buildSegmentContext(transaction);
            service.reportSnapshot(this);
        }
    }

    // A snapshot taken once the transaction ended spans the whole transaction, up to now
    public void complete(TransactionContext ctx) {
        // Overwrites any start set by beginCapture with the transaction's own start.
        startTime = ctx.getStartTime();
        endTime = TimeUtil.getCurrentTimeMillis();
    }

    public void markEnded() {
        endSession();
    }

    /**
     * discarded is set before endSession, so the filter result no longer matters and nothing is
     * reported; on a recorder that has already finished, only the flag changes.
     */
    public void cancel() {
        discarded = true;
        endSession();
    }

    public CallStack newCallStack() {
        // An empty stack stamped with the current time.
        return new CallStack(TimeUtil.getCurrentTimeMillis(), new StackTraceElement[0]);
    }

    public void addCallGraph(String description, int totalElements, long duration, CallGraph graph, boolean captured) {
        this.description = description;
        this.totalElements = totalElements;
        this.callGraph = graph;
        this.callGraphCaptured = captured;
        // Only fills in a missing end: start 1000 and duration 250 give 1250, while an end set
        // earlier stays.
        if (endTime == 0) {
            endTime = startTime + duration;
        }
    }

    public boolean addExitCall(SnapshotExitCall call, CallNode node) {
        if (finished || suspended || call == null) {
            return false;
        }
        (node == null ? exitCalls : secondaryExitCalls).add(call);
        return true;
    }

    public void onExitCallAdded() {
        // Both this and markExitCallTracked raise the same counter, which getSnapshotExitSequence
        // reports.
        exitCallCount++;
    }

    public void markExitCallTracked() {
        exitCallCount++;
    }

    // An exit call counted when it began that will not end in the snapshot
    public void discardExitCall() {
        // Never goes below zero.
        if (exitCallCount > 0) {
            exitCallCount--;
        }
    }

    public void markCallSkipped() {
        // One skipped call is enough to make isExitCallLimitReached true.
        skippedExitCalls++;
    }

    public boolean isExitCallLimitReached() {
        // Truncation of the secondary aggregator is not checked here.
        return skippedExitCalls > 0 || exitCalls.isTruncated();
    }

    public int getExitCallCount() {
        return exitCallCount;
    }

    /**
     * getExitCallAggregator and getExitCallSummary return the same primary aggregator.
     */
    public ExitCallsData getExitCallAggregator() {
        return exitCalls;
    }

    public ExitCallsData getExitCallSummary() {
        return exitCalls;
    }

    public ExitCallsData getSecondaryExitCallSummary() {
        return secondaryExitCalls;
    }

    // The segment data of the transaction, taken when the session ends; null before
    public SegmentContext getSegmentContext() {
        return segmentContext;
    }

    public String getSnapshotExitSequence() {
        // For example, three counted exit calls give "3".
        return Integer.toString(exitCallCount);
    }

    // The exit points the transaction came through before this tier
    public List<ExitPointMatch> getCallChain() {
        return transaction != null ? transaction.getExitPoints() : Collections.<ExitPointMatch>emptyList();
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public void addData(String name, String value) {
        // Writes the same map as addProperty, so a data item and a property with the same name
        // overwrite each other.
        properties.put(name, value);
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getTransactionProperties() {
        // Parameters go in first, then properties, so on a shared name the property wins:
        // parameter a=1 and property a=2 give a=2.
        Map<String, String> all = new LinkedHashMap<String, String>(parameters);
        all.putAll(properties);
        return all;
    }

    public void record(String message) {
        // Lines that arrive once finished or while suspended are dropped; each kept line takes the
        // wall-clock millis of its arrival as its name.
        if (!finished && !suspended) {
            synchronized (logMessages) {
                logMessages.add(new NameValuePair(Long.toString(System.currentTimeMillis()), message));
            }
        }
    }

    public int getLogMessageCount() {
        synchronized (logMessages) {
            return logMessages.size();
        }
    }

    public NameValuePair[] getLogMessages() {
        synchronized (logMessages) {
            // Returns a copy, so callers can iterate it while others keep recording.
            return logMessages.toArray(new NameValuePair[logMessages.size()]);
        }
    }

    public void suspend() {
        suspended = true;
        // Only suspending is reported to the shared tracker; resume just clears the flag.
        tracker.onSuspended(id, TimeUtil.getCurrentTimeMillis());
    }

    public SnapshotTracker getTracker() {
        return tracker;
    }

    public void resume() {
        suspended = false;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** The exit-call registry of the transaction while the snapshot records, and the one it started with. */
    private ExitCallRegistry exitCallRegistry, defaultExitCallRegistry;

    public ExitCallRegistry getExitCallRegistry() {
        return exitCallRegistry;
    }

    public void setExitCallRegistry(ExitCallRegistry exitCallRegistry) {
        this.exitCallRegistry = exitCallRegistry;
    }

    public ExitCallRegistry getDefaultExitCallRegistry() {
        return defaultExitCallRegistry;
    }

    public void setDefaultExitCallRegistry(ExitCallRegistry defaultExitCallRegistry) {
        this.defaultExitCallRegistry = defaultExitCallRegistry;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void recordDuration(long duration) {
        // Measured from the start time as it is at this call, so the start must be set first:
        // start 1000 and duration 300 give end 1300.
        this.endTime = startTime + duration;
    }

    public void setElapsedMs(long elapsedMs) {
        recordDuration(elapsedMs);
    }

    public int getTimeTakenInMilliSecs() {
        // For example, start 1000 and end 1250 give 250; an end not after the start, including the
        // unset 0, gives 0. The difference is cast to int.
        return endTime > startTime ? (int) (endTime - startTime) : 0;
    }

    // Slower snapshots rank higher when the call-graph slots are full
    public int getScore() {
        return getTimeTakenInMilliSecs();
    }

    public long getGraphId() {
        // The business transaction id, 0 when there is no transaction or entry point.
        return getBusinessTransactionId();
    }

    public MonitoredTransaction getTransaction() {
        return transaction != null ? transaction.getEntryPoint() : null;
    }

    public long getBusinessTransactionId() {
        MonitoredTransaction entryPoint = getTransaction();
        return entryPoint != null ? entryPoint.getId() : 0L;
    }

    public Long getThreadId() {
        return threadId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        MonitoredTransaction entryPoint = getTransaction();
        // Falls back to the policy name when there is no entry point.
        return entryPoint != null ? entryPoint.getDisplayName() : policyName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getDeepDivePolicy() {
        return policyName;
    }

    public String getSamplingLabel() {
        return sessionInfo;
    }

    public String getDiagnosticSessionGUID() {
        return sessionInfo;
    }

    // The session info the transaction carries once sampling starts; the one given at creation stays otherwise
    public void setSnapshotInfo(String sessionInfo) {
        if (sessionInfo != null) {
            this.sessionInfo = sessionInfo;
        }
    }

    public String getRequestId() {
        return eumHeader;
    }

    public boolean getDelayedDeepDive() {
        return stalled;
    }

    public int getDelayedDeepDiveOffSet() {
        // Zero unless stalled; the stall time is cast to int.
        return stalled ? (int) stallTime : 0;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        // Parts are joined with spaces; before setSnapshotId the middle part is "null", e.g.
        // policy P at 250 ms gives "P null 250".
        return policyName + ' ' + snapshotId + ' ' + getTimeTakenInMilliSecs();
    }

    public String getSnapshotDetails() {
        return getDetails();
    }

    public String describe() {
        // mode is null until beginCapture is called, and then shows as "null".
        return getName() + ' ' + mode + ' ' + getDetails();
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    // The session filter that decides at the end whether the snapshot is kept
    public void setOptions(SnapshotFilter options) {
        this.options = options;
    }

    public void setAutoTriggered(boolean autoTriggered) {
        this.autoTriggered = autoTriggered;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDiscarded() {
        return discarded;
    }

    public boolean isExcluded() {
        // Also true for an incomplete snapshot that was not discarded.
        return discarded || incomplete;
    }

    // A hotspot snapshot without a call graph yet goes to the call-graph builder first
    public boolean isForwardOnly() {
        return hotspotRecorder != null && callGraph == null;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public void setErrorOccurred(boolean errorOccurred) {
        this.errorOccurred = errorOccurred;
    }

    public void setErrors(List<TransactionInfo2> errors) {
        this.errors = errors;
    }

    public List<TransactionInfo2> getErrors() {
        return errors;
    }

    public void markError() {
        errorOccurred = true;
    }

    public void clearErrorSegment() {
        errorOccurred = false;
    }

    public boolean isCallGraphEnabled() {
        return callGraphEnabled;
    }

    public boolean isCallGraphCaptured() {
        return callGraphCaptured;
    }

    public CallGraph getCallGraph() {
        return callGraph;
    }

    public void setCallGraph(CallGraph callGraph) {
        this.callGraph = callGraph;
        // Unlike addCallGraph, which takes the captured flag as given, this derives it from
        // whether a graph is set.
        this.callGraphCaptured = callGraph != null;
    }

    public NonBootHotspotRecorder getSamples() {
        return hotspotRecorder;
    }

    public void setHotspotRecorder(NonBootHotspotRecorder hotspotRecorder) {
        this.hotspotRecorder = hotspotRecorder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    public void setStallTime(long stallTime) {
        this.stallTime = stallTime;
    }

    public void setServiceEndpointId(long serviceEndpointId) {
        this.serviceEndpointId = serviceEndpointId;
    }

    @Override
    public String toString() {
        // Same text as describe.
        return describe();
    }
}
