/*
 * Periodically captures the stack of one transaction's thread and hands the results to a
 * CallStackCollector. start schedules run at a fixed millisecond period. Each run takes a stack,
 * merges it into the pending lastSnapshot when it matches, and otherwise offers the previous one.
 * Exit-call hooks and recordEntry add event-driven snapshots between ticks. startSampling and
 * stopSampling open and close a timing window whose start time and CPU figures are attached to
 * threshold captures. Snapshot and collector work runs under one lock, and dispose, forceSnapshot
 * and complete shut the sampler down through the busy flag, the disposed flag and by clearing the
 * sink.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.BooleanCell;
import com.fenvetra.ee.util.spi.ManagedProvider;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SampleCallback;
import com.fenvetra.ee.util.spi.ThreadMonitor;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.util.AgentMonitorHolder;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.DatabaseExitChecker;
import com.fenvetra.ee.agent.util.Flagged;
import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

/**
 * Registers itself with AgentRegistry on construction and always reports itself as flagged.
 */
public final class CallStackSampler implements RunnableTask, Flagged {
  static Logger getLogger() {
    return LOGGER;
  }


  public static final int DEFAULT_DELAY = 2;
  private static final Logger LOGGER;
  private static final String[] messages;

  private final TransactionContext transaction;
  /**
   * Receives the transaction thread plus a SampleCallback to fill in wait or CPU times, depending
   * on cpuTimeCapture.
   */
  private ThreadMonitor waitTimeRecorder;
  /**
   * Target for every finished snapshot; complete sets it to null, after which run, flushSnapshot,
   * the capture methods and recordEntry return early.
   */
  private CallStackCollector sink;
  private final ManagedProvider scheduler;
  private final boolean async;
  private final SnapshotRecorder.CpuTimeCapture cpuTimeCapture;
  private final CallStackController samplingPolicy;
  /**
   * Set once by cancelTask through compare-and-set; while it is true, run skips every tick and
   * later cancelTask calls fail.
   */
  private final BooleanCell busy;
  /**
   * True while a timing window opened by startSampling is active; captureSnapshot records only
   * inside such a window and always closes it.
   */
  private final BooleanCell sampling;
  /**
   * Set by suspend so that run returns immediately until resume clears it.
   */
  private final BooleanCell stopped;
  /**
   * Millisecond time the current window began, or 0 when no window is open; threshold captures use
   * it as their timestamp.
   */
  private final Accumulator startTimer;
  /**
   * Filled by the wait-time recorder when a window opens and copied onto threshold captures.
   */
  private final CpuTimeState cpuTimes;
  private final BooleanCell disposed;
  /**
   * Guards lastSnapshot, the collector offers and the interval rescheduling; busy and the other
   * cells are also read outside it.
   */
  private final Object lock;
  /**
   * When true, the tick period doubles every SAMPLES_PER_STEP samples.
   */
  private final boolean adaptive;
  /**
   * Current scheduled tick; null before start, after cancelTask, or when the scheduler returned
   * none.
   */
  private PendingResult pendingTask;
  /**
   * Current tick period in milliseconds, starting at baseInterval.
   */
  private int interval;
  /**
   * Samples taken since the last doubling.
   */
  private int counter;
  /**
   * Pending snapshot not yet offered; matching ticks are merged into it.
   */
  private CallStack lastSnapshot;
  private final int baseInterval;
  private final MetricTypes stateTracker;
  private final boolean debugEnabled;
  /**
   * Debug-only total of milliseconds spent taking stacks, while cpuTimer counts how many stacks
   * were taken.
   */
  private final Accumulator durationTracker;
  private final Accumulator cpuTimer;
  /**
   * Wall-clock start of the latest run, read by getLabel.
   */
  private long startTime;

  public CallStackSampler(TransactionContext transactionContext, ManagedProvider taskScheduler, CallStackSettings callTraceConfig, CallStackController controller, CallStackCollector callTraceSink2, int interval, boolean async, final SnapshotRecorder.CpuTimeCapture capture, boolean startSampling){
    this(transactionContext, taskScheduler, callTraceConfig, controller, callTraceSink2, interval, async, capture, startSampling, null);
  }

  public CallStackSampler(TransactionContext transactionContext, ManagedProvider taskScheduler, CallStackSettings callTraceConfig, CallStackController controller, CallStackCollector callTraceSink2, int interval, boolean async, final SnapshotRecorder.CpuTimeCapture capture, boolean startSampling, ThreadMonitor waitrecorder){

    int suppressing = CallStackFlags.mode;
		this.busy = new ConcurrentBoolean(false);
		this.sampling = new ConcurrentBoolean(false);
		this.stopped = new ConcurrentBoolean(false);
		this.startTimer = new ConcurrentLong(0L);
		this.cpuTimes = new CpuTimeState(null);
		this.disposed = new ConcurrentBoolean(false);
		this.lock = new Object();
		this.counter = 0;
		this.stateTracker = new MetricTypes();
		// Cached once, so debug bookkeeping stays fixed for the life of this sampler.
		this.debugEnabled = LOGGER.isDebugEnabled();
		this.durationTracker = new ConcurrentLong();
		this.cpuTimer = new ConcurrentLong();
		if (debugEnabled) {
		    LOGGER.debug(String.format(messages[0], this, callTraceSink2));
		}
		this.transaction = transactionContext;
		this.scheduler = taskScheduler;
		this.samplingPolicy = controller;
		this.adaptive = callTraceConfig.isSamplingDisabled();
		int depth = callTraceConfig.getDepth(async);
		// In the adaptive case the starting period is derived from the requested interval and the
		// configured depth; otherwise the depth value itself becomes the period.
		if (this.adaptive == true){
		    this.baseInterval = computeInterval(interval, depth);
		} else {
		    this.baseInterval = depth;
		}
		this.interval = this.baseInterval;
		this.sink = callTraceSink2;
		this.async = async;
		this.cpuTimeCapture = capture;
    // When no recorder is passed in, the one from AgentMonitorHolder is used.
    if (waitrecorder == null){
      this.waitTimeRecorder = AgentMonitorHolder.getMonitor();
      if (suppressing != 0){
          BciEngineState.toggled = !BciEngineState.toggled;
          this.waitTimeRecorder = waitrecorder;
      }
    } else {
      this.waitTimeRecorder = waitrecorder;
    }
		// Opening the window here lets a threshold capture succeed before any tick has run.
		if (startSampling == true)
		  startSampling();
		AgentRegistry.getInstance().register(this);
  }

  /**
   * Schedules run with the same initial delay and period; a disposed sampler is never scheduled.
   * If the scheduler returns null, only a debug line is written and no ticks occur.
   */
  public void start(final SnapshotRecorder snapshotRecorder) {
	if (LOGGER.isTraceEnabled()) {
	    LOGGER.trace(String.format(messages[34], this.toString()));
	}
	if (isDisposed()) {
    	return;
    }
	snapshotRecorder.setSnapshotInfo(this.transaction.getSlowSessionInfo());
	this.pendingTask = this.scheduler.getSlice(this, this.interval, this.interval, AgentTimeUnit.MILLISECONDS);
	if (this.pendingTask == null) {
	    if (debugEnabled == true){
          LOGGER.debug(String.format(messages[32], this));
	    }
	}
    stateTracker.recordInterval(this.interval);
    if (debugEnabled == true){
	  LOGGER.debug(messages[33] + this.transaction.getThread());
    }
  }

  public void run() {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(String.format(messages[3], this.toString()));
    }
    // Set before any early return, so getLabel measures from the latest tick attempt, including
    // skipped ones.
    this.startTime = System.currentTimeMillis();
    if (this.stopped.getValue() == true) {
      return;
    }
    // Read once into a local because complete can null the field while this runs.
    CallStackCollector collector = this.sink;
    if (collector == null) {
      return;
    }

    if (isDisposed()) {
      return;
    }
    synchronized (this.lock) {
      // When the sampler is busy or the collector queue is full, this tick is dropped.
      if (isBusy() == true || collector.isQueueFull() == true) {
        return;
      }
      // While a window is open and the transaction is inside a call, the tick is skipped; once no
      // call is current, the window is closed and normal sampling resumes.
      if (isSampling() == true) {
        if (this.transaction.getCurrentCall() != null) {
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format(messages[5], this.toString()));
          }
          return;
        }
        stopSampling();
      }
      if (this.samplingPolicy.isSamplingEnabled()) {
        this.stateTracker.recordSample(true);
        CallStack cs = newSnapshot();
        // busy is checked again because cancelTask sets it without taking the lock, so it can
        // change while the stack is being taken.
        if (isBusy() == true) {
          if (LOGGER.isTraceEnabled())
            LOGGER.trace(String.format(messages[2], this.toString()));
          return;
        }
        if (this.adaptive == true){
            increaseInterval();
        }
        // When mergeIfSame accepts cs, nothing is offered; otherwise the old pending snapshot is
        // offered and cs replaces it. Example: stacks A, A, B offer nothing on the first two
        // ticks, then offer the merged A on the third and leave B pending.
        if ((this.lastSnapshot == null) || (!this.lastSnapshot.mergeIfSame(cs))){
            if (this.lastSnapshot != null){
                collector.offer(this.lastSnapshot);
            }
            this.lastSnapshot = cs;
        }
        if (CallStackFlags.mode != 0){
          this.stateTracker.recordSample(false);
        }
      } else {
        this.stateTracker.recordSample(false);
      }
    }
    if (LOGGER.isTraceEnabled()) {
    	LOGGER.trace(String.format(messages[4], this.toString()));
    }
  }

  /**
   * Offers any pending snapshot and opens a new timing window, which also refreshes cpuTimes and
   * resets the state tracker.
   */
  public void flushSnapshot() {
    CallStackCollector collector = this.sink;
    if (collector == null) {
      return;
    }
    if (isDisposed()) {
      return;
    }
    synchronized (this.lock) {
      if (this.lastSnapshot != null) {
        collector.offer(this.lastSnapshot);
        this.lastSnapshot = null;
      }
      startSampling();
    }
  }

  /**
   * Database exits, as judged by DatabaseExitChecker, count as slow when their time reaches the
   * monitor threshold; other exits count as slow whenever the node is not cross-process, and
   * nested async calls always make an exit slow. Example: with a 50 ms threshold, a 50 ms database
   * exit is slow, and a 49 ms one without nested async calls is not.
   */
  public boolean onExitCall(SnapshotExitCall exitCall, CallNode exitNode) {
    if (isDisposed()) {
      return false;
    }
    boolean isSlow;
    if (isExitTypeMonitored(exitCall) == true) {
      isSlow = isSlowCall(exitCall);
    } else {
      isSlow = isNotFinished(exitNode);
    }
    isSlow = isSlow || exitCall.hasNestedAsyncCalls();
    return captureIfNeeded(isSlow, exitCall);
  }

  /**
   * With the exit-call threshold enabled, slow means a time taken at or above that threshold;
   * otherwise every call passed here counts as slow.
   */
  public boolean onSlowExitCall(SnapshotExitCall exitCall) {
    if (isDisposed()) {
      return false;
    }
    boolean isSlow = false;
    if (usesTimeThreshold() == true) {
      isSlow = isSlowCallConfigured(exitCall);
    } else {
      isSlow = true;
    }
    return captureIfNeeded(isSlow, exitCall);
  }

  /**
   * flushSnapshot opens a window and sets startTimer first, so the following capture records one
   * snapshot with no exit call and slaInterval as its duration, unless the sink is cleared or the
   * sampler is disposed in between.
   */
  public boolean onTimedCapture(long slaInterval) {
    if (isDisposed()) {
      return false;
    }
    flushSnapshot();
    return captureSnapshot(true, null, slaInterval);
  }

  /**
   * Returns false for every exit call and stack.
   */
  public boolean skipExitCall(SnapshotExitCall exitCall, CallStack cs) {
    return false;
  }

  /**
   * Ignores the timing window: it stamps the current time, attaches the exit call, fills block
   * times into the CallStack itself, and returns true whenever the sink is present and the sampler
   * is not disposed.
   */
  public boolean captureExitCall(SnapshotExitCall exitCall) {
    CallStackCollector collector = this.sink;
    if (collector == null) {
      return false;
    }

    if (isDisposed()) {
      return false;
    }

    synchronized (this.lock) {
      if (this.lastSnapshot != null) {
        collector.offer(this.lastSnapshot);
        this.lastSnapshot = null;
      }
      long timestamp = TimeUtil.getCurrentTimeMillis();
      StackTraceElement[] stackTrace = ThreadUtils.getStackTrace(this.transaction.getThread());
      CallStack cs = new CallStack(timestamp, stackTrace, exitCall);
      // The new CallStack is handed to the wait-time recorder as its own SampleCallback.
      recordBlockTime(cs);
      if (debugEnabled == true){
          recordDuration(timestamp);
      }
      collector.offer(cs);
    }
    return true;
  }

  public void onTick(long arg0) {
  }

  private boolean isExitTypeMonitored(SnapshotExitCall exitCall) {
    return DatabaseExitChecker.isDatabaseExit(exitCall.getType());
  }

  /**
   * True for any node that is not cross-process.
   */
  private boolean isNotFinished(CallNode exitNode) {
    return exitNode.isCrossProcess() == false;
  }

  private boolean isSlowCall(SnapshotExitCall exitCall) {
    return exitCall.getTimeTakenInMillis() >= TransactionMonitorService8.getInstance().getConfig().getThreshold();
  }

  private boolean usesTimeThreshold() {
    return  TransactionMonitorService8.getInstance().getConfig().isExitCallThresholdEnabled();
  }

  private boolean isSlowCallConfigured(SnapshotExitCall exitCall) {
    return exitCall.getTimeTakenInMillis() >= TransactionMonitorService8.getInstance().getConfig().getExitCallThreshold();
  }

  private boolean captureIfNeeded(final boolean threshold, SnapshotExitCall exitCall){
    return captureSnapshot(threshold, exitCall, CallStack.DEFAULT_DURATION);
  }

  /**
   * The pending snapshot is always offered and the window always closed, even when nothing new is
   * recorded. A snapshot is recorded only when threshold is true, a window is open and its start
   * time is positive. It is stamped with the window start rather than the current time and carries
   * the CPU figures gathered when the window opened.
   */
  private boolean captureSnapshot(final boolean threshold, final SnapshotExitCall exitCall, long duration) {
    CallStackCollector collector = this.sink;
    if (collector == null) {
      return false;
    }

    if (isDisposed()) {
      return false;
    }

    boolean captured = false;
    synchronized (this.lock) {
      if (this.lastSnapshot != null) {
        collector.offer(this.lastSnapshot);
        this.lastSnapshot = null;
      }
      long timestamp = this.startTimer.getValue();
      if ((threshold == true) && (isSampling() == true)){
          if (timestamp > 0L) {
            long now = TimeUtil.getCurrentTimeMillis();
            StackTraceElement[] stackTrace = ThreadUtils.getStackTrace(this.transaction.getThread());
            CallStack cs = new CallStack(timestamp, stackTrace, exitCall, duration);
            this.cpuTimes.applyTo(cs);
            if (debugEnabled == true){
                // now is taken before the stack walk, so the debug duration covers only the stack
                // capture.
                recordDuration(now);
            }
            collector.offer(cs);
            captured = true;
          }
      }
      stopSampling();
    }
    if (captured) {
      return true;
    }
    return false;
  }

  /**
   * Appends one frame with count 1 to the pending snapshot and creates that snapshot on demand.
   * When the pending snapshot reports that it cannot take the frame, it is offered and a fresh
   * snapshot receives the frame.
   */
  public void recordEntry(String className, String methodName) {
    CallStackCollector collector = this.sink;
    if (collector == null) {
      return;
    }
    if (isDisposed()) {
      return;
    }
    synchronized (this.lock) {
      boolean checkFrame = true;
      if (this.lastSnapshot == null) {
        this.lastSnapshot = newSnapshot();
        // For a freshly created snapshot, the canRecord check runs only when CallStackFlags.mode
        // is nonzero.
        checkFrame = CallStackFlags.mode != 0;
      }
      if (checkFrame && !this.lastSnapshot.canRecord(className, methodName)){
         collector.offer(this.lastSnapshot);
         this.lastSnapshot = newSnapshot();
      }
      this.lastSnapshot.record(className, methodName, 1);
    }
  }

  /**
   * BLOCK_WAIT_CPU reports through onExit and BLOCK_WAIT through onEnter; any other capture mode
   * leaves the callback untouched.
   */
  public void recordBlockTime(SampleCallback cb){
    if (this.cpuTimeCapture == SnapshotRecorder.CpuTimeCapture.BLOCK_WAIT_CPU){
        this.waitTimeRecorder.onExit(this.transaction.getThread(), cb);
        if (CallStackFlags.mode == 0){
            return;
        }
    }
    if (this.cpuTimeCapture == SnapshotRecorder.CpuTimeCapture.BLOCK_WAIT){
        this.waitTimeRecorder.onEnter(this.transaction.getThread(), cb);
    }
  }

  /**
   * Takes the transaction thread's stack at the current moment. In the two block-wait modes the
   * recorder fills in the snapshot's times; otherwise all three times are set to zero.
   */
  private CallStack newSnapshot(){
    int mode = CallStackFlags.mode;
    if (LOGGER.isTraceEnabled()){
      LOGGER.trace(String.format(messages[6], this.toString()));
    }
    long timestamp = TimeUtil.getCurrentTimeMillis();
    StackTraceElement[] stackTrace = ThreadUtils.getStackTrace(this.transaction.getThread());
    if (debugEnabled == true){
        recordDuration(timestamp);
    }
    CallStack cs = new CallStack(timestamp, stackTrace);
    if (this.cpuTimeCapture == SnapshotRecorder.CpuTimeCapture.BLOCK_WAIT_CPU){
        this.waitTimeRecorder.onExit(this.transaction.getThread(), cs);
        if (mode == 0){
            return cs;
        }
    }
    if (this.cpuTimeCapture == SnapshotRecorder.CpuTimeCapture.BLOCK_WAIT){
        this.waitTimeRecorder.onEnter(this.transaction.getThread(), cs);
        if (mode == 0){
            return cs;
        }
    }
    cs.setTimes(0L, 0L, 0L);
    return cs;
  }

  /**
   * Elapsed milliseconds since start, narrowed to int, are added to the debug total and the sample
   * count rises by one; complete prints both values.
   */
  private void recordDuration(long start){
    int duration = (int)(TimeUtil.getCurrentTimeMillis() - start);
    this.durationTracker.addAndGet(duration);
    this.cpuTimer.incrementAndGet();
  }

  /**
   * Example: at 8 ms, once SAMPLES_PER_STEP samples have been taken the task is cancelled and
   * rescheduled at 16 ms, then later at 32 ms. If rescheduling returns null, pendingTask stays
   * null and no further doubling happens.
   */
  private void increaseInterval(){
    this.counter += 1;
    if (this.counter >= SnapshotConfig.SAMPLES_PER_STEP && this.pendingTask != null){
        this.pendingTask.cancel(false);
        this.interval = (2 * this.interval);
        this.pendingTask = this.scheduler.getSlice(this, interval, interval, AgentTimeUnit.MILLISECONDS);
        if (this.pendingTask == null){
            if (debugEnabled == true){
              LOGGER.debug(String.format(messages[32], this));
            }
        }
        this.counter = 0;
        this.stateTracker.recordInterval(interval);
    }
  }

  /**
   * Succeeds only for the first caller: the compare-and-set moves busy from false to true once,
   * after which run skips all ticks and later calls return false.
   */
  private boolean cancelTask(){
    if (LOGGER.isTraceEnabled()){
      LOGGER.trace(String.format(messages[31], this.toString()));
    }
    if (this.busy.compareAndSet(false, true)){
      if (this.pendingTask != null){
          this.pendingTask.cancel(false);
          this.scheduler.accepts(this);
      }
      this.stateTracker.reset();
      clearTask();
      if (debugEnabled == true){
        LOGGER.debug(String.format(messages[29], this));
      }
      return true;
    }
    if (debugEnabled == true){
      LOGGER.debug(String.format(messages[30], this));
    }
    return false;
  }

  private void clearTask(){
    this.pendingTask = null;
  }

  private boolean isDisposed() {
    return this.disposed.getValue();
  }

  /**
   * disposed is set before cancelling, so later hooks return early even when cancelTask finds the
   * sampler already busy.
   */
  public void dispose() {
    if (debugEnabled == true){
      LOGGER.debug(String.format(messages[37], this));
    }
    this.disposed.setValue(true);
    cancelTask();
  }

  private boolean isBusy() {
    return this.busy.getValue();
  }

  public boolean isSampling(){
    return this.sampling.getValue();
  }

  /**
   * Opens a window: it stamps startTimer, lets the recorder fill cpuTimes and resets the state
   * tracker. Calling it again restarts the window.
   */
  public void startSampling(){
    if (debugEnabled == true){
      LOGGER.debug(String.format(messages[7], this));
    }
    this.sampling.setValue(true);
    this.startTimer.setValue(TimeUtil.getCurrentTimeMillis());
    recordBlockTime(this.cpuTimes);
    this.stateTracker.reset();
  }

  /**
   * Clears cpuTimes and startTimer before dropping the flag.
   */
  public void stopSampling(){
    if (debugEnabled == true){
        LOGGER.debug(String.format(messages[28], this));
    }
    this.cpuTimes.reset();
    this.startTimer.setValue(0L);
    this.sampling.setValue(false);
  }

  /**
   * Ticks stop sampling while a window stays open, so threshold captures still record during the
   * pause.
   */
  public void suspend(){
    this.stopped.setValue(true);
    startSampling();
  }

  /**
   * Closes the window that suspend opened before letting ticks sample again.
   */
  public void resume(){
    stopSampling();
    this.stopped.setValue(false);
  }

  public boolean isFlagged(){
    return true;
  }

  /**
   * Example: a run that started 12500 ms ago gives 12 seconds after integer division. A marker is
   * appended when no task is scheduled.
   */
  public String getLabel(){
    StringBuilder label = new StringBuilder(this.toString());
    if (this.startTime > 0L){
      long duration = (System.currentTimeMillis() - this.startTime) / 1000L;
      label.append(String.format(messages[36], duration));
    }
    if (this.pendingTask == null){
      label.append(messages[35]);
    }
    return label.toString();
  }

  public boolean isLocked(){
    return this.stateTracker.isLocked();
  }

  /**
   * A window is opened first, even when the method then returns early. Only the caller that wins
   * cancelTask goes on: it offers the pending snapshot and pushes one final stack with
   * offerBlocking.
   */
  public void forceSnapshot(){
    if (LOGGER.isTraceEnabled()){
      LOGGER.trace(String.format(messages[24], this));
    }
    startSampling();
    CallStackCollector collector = this.sink;
    if (collector == null){
      return;
    }
    if (isDisposed()){
      return;
    }
    if (cancelTask() == false){
      if (debugEnabled == true){
          LOGGER.debug(String.format(messages[27], this));
      }
      return;
    }
    if (debugEnabled == true){
      LOGGER.debug(String.format(messages[26], this));
    }
    synchronized (this.lock) {
      if (this.lastSnapshot != null) {
        collector.offer(this.lastSnapshot);
        this.lastSnapshot = null;
        if (debugEnabled == true){
          LOGGER.debug(String.format(messages[23], this));
        }
      }
      CallStack cs = newSnapshot();
      collector.offerBlocking(cs);
      if (debugEnabled == true){
        LOGGER.debug(String.format(messages[25], this));
      }
    }
  }

  /**
   * Prefix plus Object's identity string, which every log line here uses to identify the sampler.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder(messages[1]);
    sb.append(super.toString());
    return sb.toString();
  }

  /**
   * Takes a final snapshot unless the sampler is already busy, then marks the recorder incomplete
   * according to its tracker and pauses the sink.
   */
  public void complete(SnapshotRecorder recorder) {
    if (debugEnabled == true){
      LOGGER.debug(String.format(messages[15], this));
    }
    if (isDisposed()) {
      LOGGER.warn(messages[10]);
      return;
    }
    if (!isBusy()){
      if (debugEnabled == true){
          LOGGER.debug(String.format(messages[14], this));
      }
      forceSnapshot();
      if (CallStackFlags.mode != 0){
        if (debugEnabled == true){
            LOGGER.debug(String.format(messages[13], this));
        }
      }
    } else {
      if (debugEnabled == true){
          LOGGER.debug(String.format(messages[13], this));
      }
    }
    try {
      // setIncomplete receives the negation of the tracker's isComplete for this recorder's id and
      // start time.
      recorder.setIncomplete(!recorder.getTracker().isComplete(recorder.getId(), recorder.getStartTime()));
      this.sink.pause();
    } finally {
      if (debugEnabled == true){
              LOGGER.debug(this.transaction.getTransactionName()
                  + messages[8] 
                  + recorder.getId()
                  + messages[16]
                  + this.cpuTimer
                  + messages[19]
                  + messages[21]
                  + this.durationTracker
                  + messages[20]
                  + this.baseInterval
                  + messages[22]
                  + this.interval
                  + messages[19]
                  + (this.adaptive == true ? messages[18] : messages[11])
                  + messages[17]
                  + (this.async == true ? messages[9] : messages[12]));
      }
      // Placed in finally so the sink is dropped even if the tracker or pause throws, and later
      // offers then stop.
      this.sink = null;
    }
  }

  public MetricTypes getStateTracker(){
    return this.stateTracker;
  }

  /**
   * Finds the starting period whose doubling steps, each lasting SAMPLES_PER_STEP samples, add up
   * to at least the requested interval.
   */
  private static int computeInterval(int interval, int depth){
    int suppress = CallStackFlags.mode;
    int multiplier = SnapshotConfig.SAMPLES_PER_STEP;
    int base = depth;
    int total_time = base * multiplier;
    // Example with depth 2, a multiplier of 10 and interval 100: the total starts at 20, then base
    // becomes 4 with a total of 60, then base becomes 8 with a total of 140, so 8 is returned. A
    // nonzero mode stops after the first doubling.
    while (interval > total_time){
      base = base * 2;
      total_time += (base * multiplier);
      if (suppress != 0)
        break;
    }
    return base;
  }

  // Messages are stored XOR-masked and unmasked once when the class loads.
  private static char[] toChars(String text) {
    // A one-character string has that character XORed with 9; longer strings pass through
    // unchanged.
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 9;
    }
    return chars;
  }

  /**
   * Each character is XORed with one of five keys picked by its index modulo 5, so the key pattern
   * repeats every five characters; the result is interned.
   */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 9;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    // Filled before LOGGER is assigned, and the logger name passes through the same decode.
    messages  = new String[] {
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars(""))
    };

    LOGGER = Logger.getLogger(decode(toChars("")));

  }
}
