/*
 * Collects sampled call stacks for one snapshot and hands the built call graph to that snapshot.
 * The constructor binds the collector to a transaction, a snapshot and a bounded queue, then
 * registers it. startCollecting schedules a CallStackBuilder on the thread pool and gives it the
 * queue and this collector. Producers push stacks through offer or offerBlocking. Package-level
 * methods decide for each stack frame whether the call is kept and what it resolves to.
 * populateGraph and submitGraph pass a CallGraph to the snapshot, and any earlier queue overflow
 * is stamped onto the graph as truncation. shutdown sets the closed flag before it clears the
 * queue and cancels the schedule, so offers that arrive later are refused.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.Flagged;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.ManagedProvider;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CallStackCollector implements Flagged
{

    public static final String outputDirName = xorDecode(toXorChars(""));

    private static final String truncationMessage = xorDecode(toXorChars(""));

    /**
     * Log and message texts, looked up by array position throughout the class, so the order of
     * entries must be kept.
     */
    private static final String[] decodedStrings = {
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")) };

    private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));

    private static final Logger traceLog = Logger.getLogger(xorDecode(toXorChars("")));

    /**
     * Matches the literal 30-second timeout used in offerBlocking.
     */
    private static final int QUEUE_TIMEOUT_SECONDS = 30;

    /**
     * Shared by every collector instance, so resolving frames holds no per-collector state.
     */
    private static final CallStackRecorder callResolver = new CallStackRecorder();

    private final String appName;

    private final CallStackSettings stackFilter;

    private SnapshotRecorder snapshot;

    /**
     * Weak handle to the same snapshot, which stays usable after releaseTask has nulled the strong
     * field.
     */
    private WeakReference<SnapshotRecorder> snapshotRef;

    private final ManagedProvider executor;

    private final CallStackMode stackContext;

    private final boolean captureRequestFlag;

    private final boolean captureResponseFlag;

    private final long startTime;

    private final CallStack collectorState;

    private final SnapshotRecorder.CpuTimeCapture cpuTimeCapture;

    /**
     * Bounded to backlogSize. LinkedBlockingQueue rejects a capacity below one, so backlogSize
     * must be positive.
     */
    private final BlockingQueue<CallStack> pendingQueue;

    /**
     * Normalized names of excluded frames met during filtering, joined onto the graph in
     * populateGraph.
     */
    private final Set<String> excludedPackages = new HashSet<String>();

    private CallStackBuilder currentTask;

    private PendingResult scheduledFuture;

    /**
     * Volatile so that a shutdown on one thread is seen by offer, pause and startCollecting
     * running on other threads.
     */
    private volatile boolean closed = false;

    /**
     * Stays zero until the queue first overflows. Any nonzero value marks the graph as truncated.
     */
    private final Counter truncationCounter = new ConcurrentInteger(0);

    /**
     * Weak, so the collector does not keep the transaction reachable.
     */
    private final WeakReference<TransactionContext> transactionRef;

    /**
     * Read once at construction, so later changes to the log level do not affect this collector's
     * debug output.
     */
    private final boolean debugEnabled;

    public CallStackCollector(TransactionContext txContext, CallStackMode context, CallStack callStack, SnapshotRecorder data, int backlogSize, SnapshotRecorder.CpuTimeCapture cpuCaptureTime, ManagedProvider threadPool, CallStackSettings callstackProfile)
    {
      // These assignments run before the null check, but a null callStack still aborts
      // construction with an exception.
      this.debugEnabled = log.isDebugEnabled();
      this.executor = threadPool;
      this.startTime = TimeUtil.getCurrentTimeMillis();
      if (callStack == null) {
        throw new IllegalStateException(decodedStrings[12]);
      }
      this.cpuTimeCapture = cpuCaptureTime;
      this.stackFilter = callstackProfile;
      this.snapshot = data;
      this.snapshotRef = new WeakReference<SnapshotRecorder>(data);
      this.appName = TransactionMonitorService8.getApplicationName();
      this.stackContext = context;
      this.collectorState = callStack;
      this.pendingQueue = new LinkedBlockingQueue<CallStack>(backlogSize);
      this.transactionRef = new WeakReference<TransactionContext>(txContext);

      // txContext must not be null, because it is dereferenced here even though it was already
      // wrapped in a weak reference.
      Toggleable info = txContext.getCallInfo();
      this.captureRequestFlag = HttpRequestFlags.isRequestCaptured(info);
      this.captureResponseFlag = HttpRequestFlags.isResponseCaptured(info);

      if (this.debugEnabled) {
        SnapshotRecorder d = data;
        if (d != null) {
          log.debug(decodedStrings[10] + d.getName() + decodedStrings[11] + d.getId() + decodedStrings[13] + d.getDetails() + "");
        }
      }
      // Registration and the suppression-flag increment happen only after every earlier check has
      // passed.
      AgentRegistry.getInstance().register(this);
      if (BciEngineState.enabled)
        AbstractCallStackManager.suppressionFlag += 1;
    }

    public void startCollecting(int samplePeriodInMillis, CallStackSink sink)
    {
      // A closed collector never schedules work, so calling this after shutdown does nothing.
      if (isClosed()) {
        return;
      }
      // With no sink supplied, a no-op sink is used. A file trace sink replaces it only when trace
      // logging is on and the agent is not the .NET agent. If opening the file fails, the failure
      // is logged and the no-op sink is kept.
      if (sink == null) {
        sink = NoOpSink.INSTANCE;
        if ((traceLog.isTraceEnabled()) && (!AgentManager.getInstance().isDotNetAppAgent())) {
          try {
            PrintWriter out = openTraceWriter(this.stackFilter.getName());
            sink = new FileTraceSink(out, this.appName, this.snapshot.getId());
          } catch (Exception e) {
            log.trace(decodedStrings[15] + this.snapshot.getId() + "", e);
          }
        }
      }

      this.currentTask = new CallStackBuilder(this.pendingQueue, this.collectorState, this.stackContext, this.cpuTimeCapture, this, sink, this.transactionRef);
      // first run after two periods, then once per period
      this.scheduledFuture = 

        this.executor.getSlice(this.currentTask, 2 * 
        samplePeriodInMillis, samplePeriodInMillis, AgentTimeUnit.MILLISECONDS);

      // If scheduling produced no future, this branch only logs. The early return skips just the
      // trace line below, because the method ends there anyway.
      if ((this.scheduledFuture == null) && (this.debugEnabled)) {
        log.debug(String.format(decodedStrings[14], new Object[] { this.currentTask }));
        if (AbstractCallStackManager.suppressionFlag == 0) {
          return;
        }
      }
      if (log.isTraceEnabled())
        log.trace(String.format(decodedStrings[16], new Object[] { toString(), this.currentTask.toString() }));
    }

    public CallStackBuilder getCurrentTask()
    {
      return this.currentTask;
    }

    /**
     * Creates an output subdirectory under parent and ignores the result of mkdirs.
     * PrintWriter(File) throws FileNotFoundException, an IOException, if the file cannot be
     * created. The caller owns the returned writer.
     */
    PrintWriter openTraceWriter(String parent) throws IOException
    {
      String timestamp = TimeUtil.timestampString();
      File outDir = new File(parent, outputDirName);
      outDir.mkdirs();
      String traceFileName = decodedStrings[22] + timestamp + decodedStrings[21] + decodedStrings[19];
      File traceFile = new File(outDir, traceFileName);
      log.trace(decodedStrings[20] + traceFile + "");
      return new PrintWriter(traceFile);
    }

    /**
     * Records an overflow that a caller observed, using the same one-time logging as offer.
     */
    public void reportBackpressure()
    {
      handleFullQueue();
    }

    public boolean isQueueFull() {
      return this.pendingQueue.remainingCapacity() == 0;
    }

    /**
     * Returns true only when the stack was queued. It returns false for a closed collector, a
     * discarded stack or a full queue. The capacity check alone is not enough: another producer
     * may fill the last slot before the offer, so a failed offer also counts as overflow.
     */
    public boolean offer(CallStack callStack)
    {
      if (log.isTraceEnabled()) {
        log.trace(String.format(decodedStrings[24], new Object[] { toString() }));
      }
      if (isClosed()) {
        return false;
      }
      if (callStack.isDiscarded()) {
        return false;
      }
      if (this.pendingQueue.remainingCapacity() == 0) {
        handleFullQueue();
        return false;
      }
      if (this.debugEnabled) {
        log.debug(String.format(decodedStrings[25], new Object[] { this, callStack }));
      }
      if (!this.pendingQueue.offer(callStack)) {
        handleFullQueue();
        return false;
      }
      return true;
    }

    /**
     * Waits up to 30 seconds for space. On timeout it logs an error and, while the snapshot is
     * still held and the collector is open, tries a non-blocking offer of a fresh call stack from
     * the snapshot. An interrupt is logged at debug level and the stack is dropped.
     */
    public void offerBlocking(CallStack callStack)
    {
      if (log.isTraceEnabled()) {
        log.trace(String.format(decodedStrings[5], new Object[] { toString() }));
      }
      if (isClosed()) {
        return;
      }
      try
      {
        if (!this.pendingQueue.offer(callStack, 30L, TimeUnit.SECONDS)) {
          log.error(decodedStrings[6]);
          if ((null != this.snapshot) && (!isClosed()))
            offer(this.snapshot.newCallStack());
        }
      }
      catch (InterruptedException e)
      {
        log.debug(decodedStrings[7], e);
      }
    }

    /**
     * Unlike shutdown, this stops the builder but leaves the collector open and keeps the
     * schedule, queue and snapshot.
     */
    public void pause() {
      if (log.isTraceEnabled()) {
        log.trace(String.format(decodedStrings[17], new Object[] { toString() }));
      }
      if (isClosed()) {
        return;
      }
      if (this.currentTask != null)
        this.currentTask.setFinished();
      if ((this.debugEnabled) && (this.snapshot != null))
        log.debug(decodedStrings[18] + this.snapshot.getName());
    }

    public void shutdown()
    {
      if (this.debugEnabled) {
        log.debug(String.format(decodedStrings[8], new Object[] { this }));
      }
      // The flag is set first so that concurrent offers stop enqueueing before the queue is
      // cleared.
      this.closed = true;

      if (this.currentTask != null)
        this.currentTask.setFinished();
      this.pendingQueue.clear();
      cancelTask();
    }

    /**
     * Reads this.snapshot directly without the weak-reference fallback, so it needs the snapshot
     * not yet released. The duration is measured from construction, not from startCollecting.
     */
    void submitGraph(CallGraph graph) {
      if (this.debugEnabled) {
        log.debug(String.format(decodedStrings[3], new Object[] { this }));
      }

      CallElement root = graph.getRoot();
      String description = root.toString() + decodedStrings[4] + root.getLineNumber() + "";
      int totalElements = graph.getTotalElementCount();
      long duration = TimeUtil.getCurrentTimeMillis() - this.startTime;
      this.snapshot.addCallGraph(description, totalElements, duration, graph, true);
    }

    void cancelTask()
    {
      if (this.debugEnabled) {
        log.debug(String.format(decodedStrings[23], new Object[] { this }));
      }

      if (this.scheduledFuture != null) {
        // cancel(false) lets a sampling run already in progress finish instead of interrupting it.
        this.scheduledFuture.cancel(false);
        this.scheduledFuture = null;
      }
      if (this.currentTask != null) {
        this.executor.accepts(this.currentTask);
      }
      // After this the strong snapshot reference is gone, and isTaskAlive returns false because
      // the future was nulled.
      releaseTask();
    }

    private void releaseTask()
    {
      if (this.currentTask != null) {
        if (this.debugEnabled) {
          log.debug(String.format(decodedStrings[9], new Object[] { this, this.currentTask }));
        }

        this.currentTask.clearJob();
        this.currentTask = null;
      }
      // Runs even when no task exists, so the snapshot is dropped on every cancel.
      this.snapshot = null;
    }

    void populateGraph(CallGraph graph) {
      if (log.isTraceEnabled()) {
        log.trace(String.format(decodedStrings[32], new Object[] { toString() }));
      }

      // A graph already marked truncated keeps its own flag and message. Otherwise one overflow in
      // this collector is enough to mark it.
      if (!graph.isDataTruncated()) {
        boolean truncated = this.truncationCounter.getValue() > 0;
        graph.setDataTruncated(truncated);
        if (truncated) {
          graph.setDataTruncationMessage(truncationMessage);
        }
      }
      if (!this.excludedPackages.isEmpty()) {
        graph.setExcludedPackages(StringUtils.join(this.excludedPackages));
      }
      if (this.debugEnabled) {
        log.debug(decodedStrings[31] + graph.getTotalElementCount() + decodedStrings[29] + (TimeUtil.getCurrentTimeMillis() - this.startTime) + decodedStrings[30]);
      }
      // fall back to the weak reference once the task has been released
      SnapshotRecorder data = this.snapshot;
      if (data == null) {
        data = this.snapshotRef.get();
      }
      if (data != null)
        data.setCallGraph(graph);
    }

    private boolean isCallTypeTracked(CallType callType)
    {
      return (callType != CallType.POJO) && (callType != CallType.POCO);
    }

    /**
     * Returns false for frames the filter includes or matches as an entry point. Returns true for
     * excluded frames and records their normalized name. Any other frame is tracked only if its
     * class name starts with a fixed prefix.
     */
    private boolean shouldTrackElement(StackTraceElement element) {
      String cls = element.getClassName();
      if (this.stackFilter.isIncludedFrame(cls)) {
        return false;
      }
      String method = element.getMethodName();
      if (this.stackFilter.matchesEntry(cls, method)) {
        return false;
      }
      if (this.stackFilter.isExcludedFrame(cls)) {
        String simpleClassName = StringUtils.normalizeList(cls);
        this.excludedPackages.add(simpleClassName);

        return true;
      }

      return cls.startsWith(decodedStrings[0]);
    }

    private boolean isTrackedByFilter(StackTraceElement element, CallStackView<StackTraceElement> callStackIterator, int stackIndex) {
      return (SnapshotConfig2.isCallStackOn()) && (this.stackFilter.shouldIncludeStack(element.getClassName(), callStackIterator, stackIndex));
    }

    /**
     * Non-POJO and non-POCO call types are always kept. Other calls are kept only when neither the
     * call-stack filter nor shouldTrackElement claims the frame. The second branch is not
     * evaluated when the first is true, so excludedPackages grows only for POJO and POCO frames.
     */
    boolean shouldIncludeCall(ResolvedCall call, StackTraceElement element, CallStackView<StackTraceElement> callStackIterator, int stackIndex) {
      return (isCallTypeTracked(call.getCallType())) || ((!isTrackedByFilter(element, callStackIterator, stackIndex)) && (!shouldTrackElement(element)));
    }

    ResolvedCall resolveCall(StackTraceElement element)
    {
      // Passes the response flag before the request flag, matching the resolver's parameter order.
      return callResolver.resolve(element.getClassName(), element.getMethodName(), element.getFileName(), this.captureResponseFlag, this.captureRequestFlag);
    }

    private void handleFullQueue()
    {
      // logs only the first time the queue overflows
      if ((0 == this.truncationCounter.getValue()) && 
        (1 == this.truncationCounter.incrementAndGet()))
        log.debug(decodedStrings[1]);
    }

    boolean isTaskAlive()
    {
      // False both before scheduling and after cancelTask, since each leaves the future null.
      return this.scheduledFuture != null ? !this.scheduledFuture.isCancelled() : false;
    }

    boolean isClosed() {
      return this.closed;
    }

    /**
     * Always true, so every collector reports itself as flagged to the registry.
     */
    public boolean isFlagged()
    {
      return true;
    }

    /**
     * Appends the builder description when one exists, adds a marker when it was never scheduled,
     * and adds a further marker when suppression is active. With no builder, only the final marker
     * is appended.
     */
    public String getLabel()
    {
      StringBuilder s = new StringBuilder(toString());
      if (this.currentTask != null) {
        s.append(decodedStrings[28]).append(this.currentTask.toString());
        if (this.scheduledFuture == null) {
          s.append(decodedStrings[27]);
          if (AbstractCallStackManager.suppressionFlag != 0)
            s.append(decodedStrings[26]);
        }
      }
      else {
        s.append(decodedStrings[26]);
      }
      return s.toString();
    }

    @Override
    public String toString()
    {
      StringBuilder s = new StringBuilder(decodedStrings[2]);
      // Object.toString supplies the class name and identity hash, which tells collectors apart in
      // logs.
      s.append(super.toString());
      return s.toString();
    }

    /**
     * A one-character array gets an extra XOR before xorDecode. Longer or empty arrays pass
     * through unchanged.
     */
    private static char[] toXorChars(String toDecrypt) {
      char[] b = toDecrypt.toCharArray();
      if (b.length == 1) {
        b[0] = ((char)(b[0] ^ 0x37));
      }
      return b;
    }

    // XOR each character with a five-byte repeating key
    private static String xorDecode(char[] b) {
      // Mutates the given array in place, so callers pass a fresh array each time.
      int l = b.length;
      for (int i = 0; l > i; i++) {
        switch (i % 5) {
        case 0:
          b[i] = ((char)(b[i] ^ 0x2));
          break;
        case 1:
          b[i] = ((char)(b[i] ^ 0x3C));
          break;
        case 2:
          b[i] = ((char)(b[i] ^ 0x38));
          break;
        case 3:
          b[i] = ((char)(b[i] ^ 0x61));
          break;
        default:
          b[i] = ((char)(b[i] ^ 0x37));
        }

      }

      // Interning makes equal results share one String instance.
      return new String(b).intern();
    }
}
