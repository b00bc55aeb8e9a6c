/*
 * Holds the state of one monitored transaction on one thread: identity and correlation keys,
 * policy and rule set, snapshot recorder, request data, status flags and socket I/O totals,
 * layered on DelegatingExitCallTracker. Construction binds the thread, registers the id with the
 * metrics registry and marks the context started when the entry point has metrics enabled, may
 * capture the creating stack, then registers with AgentRegistry. setStarted and setRunning both
 * call updateRecording, which enables forced agent logging while both flags are true. Several
 * helpers are created lazily under the instance lock, and keys come lazily from the monitor's
 * identity service.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.ExitCallsData;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig;
import com.fenvetra.ee.agent.appagent.services.snapshot.TransactionSnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.AbstractExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ITransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.RequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.agent.util.Counter;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.agent.util.Flagged;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.agent.util.SampleBuffer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;
import org.apache.log4j.Logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class TransactionContext
  extends DelegatingExitCallTracker
  implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext, ITransactionContext, Flagged, IBootTransactionContext
{
  public TransactionContext(MonitoredTransaction entryPoint)
  {
    // Binds the context to the thread that ThreadUtils reports as current.
    this(entryPoint, ThreadUtils.currentThread());
  }
  
  public TransactionContext(MonitoredTransaction entryPoint, Thread thread)
  {
    // The superclass is built first and the field initializers run next, so running is already
    // true when setStarted is reached below.
    super(thread);
    this.entryPoint = entryPoint;
    // With metrics on, the id is registered only if the static registry was found at class load.
    // setStarted(true) then meets running = true, so updateRecording switches recording and forced
    // logging on at once. entryPoint must be assigned before this point, because that path logs
    // entryPoint.getId().
    if (this.entryPoint.isMetricsEnabled())
    {
      if (timeTracker != null)
      {
        long l = this.entryPoint.getId();
        timeTracker.register(l);
      }
      setStarted(true);
    }
    // The creation stack is captured only when configured; getLabel appends it later.
    if (SnapshotConfig.isCreationStackCaptureEnabled()) {
      this.stackTrace = ThreadUtils.getStackTrace(Thread.currentThread());
    }
    // Registration is the last step, after every field and flag above is set.
    AgentRegistry.getInstance().register(this);
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public void markRunning()
  {
    // Only the .NET app agent records this; on other agents the call does nothing and
    // isMarkedRunning always answers false.
    if (AgentManager.getInstance().isDotNetAppAgent()) {
      this.markedRunning = true;
    }
  }
  
  public boolean isMarkedRunning()
  {
    if (AgentManager.getInstance().isDotNetAppAgent()) {
      return this.markedRunning;
    }
    return false;
  }
  
  public MonitoredTransaction getEntryPoint()
  {
    return this.entryPoint;
  }
  
  public String getEntryPointName()
  {
    return this.entryPoint != null ? this.entryPoint.getDisplayName() : null;
  }
  
  public TransactionTracker getPolicy()
  {
    return this.policy;
  }
  
  public void setPolicy(TransactionTracker tracker)
  {
    this.policy = tracker;
  }
  
  public void setExitPoints(List<ExitPointMatch> exitPoints)
  {
    this.matchPoints = exitPoints;
  }
  
  public boolean isSkipped()
  {
    return this.skipped;
  }
  
  public void setSkipped(boolean skipped)
  {
    this.skipped = skipped;
  }
  
  public boolean isEnded()
  {
    return this.ended;
  }
  
  public void setEnded(boolean ended)
  {
    this.ended = ended;
  }
  
  public SnapshotRecorder createSnapshotRecorder(String policyName, String sessionInfo, TransactionSnapshotService service)
  {
    return createSnapshotRecorder(policyName, sessionInfo, service, null);
  }
  
  public SnapshotRecorder createSnapshotRecorder(String policyName, String sessionInfo, TransactionSnapshotService service, ExitCallsData exitCalls)
  {
    // The EUM header name is null when no EUM context is attached; the recorder receives it either
    // way.
    String str = this.euemContext != null ? this.euemContext.getHeaderName() : null;
    SnapshotRecorder recorder = new SnapshotRecorder(this, policyName, sessionInfo, service, exitCalls, str);
    if (log.isDebugEnabled()) {
      log.debug(strings[18] + getEntryPoint().getDisplayName() + strings[17] + getIdentity() + strings[19] + str + "");
    }
    // Once a recorder exists for this policy, the EUM flag for that policy name is cleared.
    if (this.euemContext != null) {
      this.euemContext.setFlag(policyName, false);
    }
    return recorder;
  }
  
  public SnapshotRecorder getSnapshot()
  {
    return this.snapshot;
  }
  
  public void setSnapshot(SnapshotRecorder snapshot)
  {
    this.snapshot = snapshot;
  }
  
  public List<ExitPointMatch> getMatchPoints()
  {
    return this.matchPoints;
  }
  
  public boolean isPolicyEnabled()
  {
    // Dereferences policy directly, so setPolicy must have run first.
    return this.policy.hasRuleSet();
  }
  
  public String getMatchedRuleName()
  {
    if (this.policy.hasRuleSet()) {
      return this.policy.getRuleSet().getName();
    }
    return null;
  }
  
  public void setTagged(boolean tagged)
  {
    this.tagged = tagged;
  }
  
  public boolean isTagged()
  {
    return this.tagged;
  }
  
  /**
   * Unlike getRules, this reaches the rule set without checking hasRuleSet.
   */
  public boolean matchesRule(TransactionMatchRule rule)
  {
    return getPolicy().getRuleSet().matches(rule);
  }
  
  /**
   * Returns null, not an empty collection, when no rule set is present.
   */
  public Collection<TransactionMatchRule> getRules()
  {
    if (getPolicy().hasRuleSet()) {
      return getPolicy().getRuleSet().getRules();
    }
    return null;
  }
  
  /**
   * Gives the delegate held by the superclass. That differs from the parent stored by setParent
   * and read by getParentTransaction.
   */
  public TransactionContext3 getParent()
  {
    return this.delegate;
  }
  
  public ITransactionContext getParentTransaction()
  {
    return this.parent;
  }
  
  public void setParent(ITransactionContext parent)
  {
    this.parent = parent;
  }
  
  public String getCorrelationId()
  {
    return this.correlationId;
  }
  
  public void setCorrelationId(String correlationId)
  {
    this.correlationId = correlationId;
  }
  
  public boolean isRunning()
  {
    return this.running;
  }
  
  public void setRunning(boolean running)
  {
    this.running = running;
    // Re-evaluates recording; for example, setting running to false while started turns forced
    // logging off.
    updateRecording();
  }
  
  public boolean isStopped()
  {
    return this.stopped;
  }
  
  public void setStopped(boolean stopped)
  {
    this.stopped = stopped;
  }
  
  public String getTag()
  {
    return this.tag;
  }
  
  public void setTag(String tag)
  {
    this.tag = tag;
  }
  
  public String getTagValue()
  {
    return this.tagValue;
  }
  
  public boolean hasTagValue()
  {
    return this.tagValue != null;
  }
  
  public void setTagValue(String tagValue)
  {
    this.tagValue = tagValue;
  }
  
  /**
   * Created on the first call under the instance lock; setCallGraphState below writes without that
   * lock.
   */
  public synchronized CallGraphState getCallGraphState()
  {
    if (this.callGraphState == null) {
      this.callGraphState = new CallGraphState();
    }
    return this.callGraphState;
  }
  
  public void setCallGraphState(CallGraphState callGraphState)
  {
    this.callGraphState = callGraphState;
  }
  
  public ExitPointRule getExitPointRule()
  {
    return this.exceptionRecord;
  }
  
  public void setExitPointRule(ExitPointRule rule)
  {
    this.exceptionRecord = rule;
    // Logs the context together with the rule, or a fixed placeholder text when the rule is null.
    if (log.isDebugEnabled()) {
      log.debug(strings[21] + toString() + strings[22] + (rule != null ? rule.toString() : strings[23]));
    }
  }
  
  public String getIdentity()
  {
    // There are two keying modes. With transaction keys on, a TransactionKey is fetched once from
    // the identity service and its key is returned. Otherwise the service derives a key once, and
    // it is cached in correlationId, so getCorrelationId returns it afterwards too.
    if (TransactionMonitorService8.useTransactionKeys)
    {
      if (this.identity == null) {
        this.identity = TransactionMonitorService8.getIdentityService().recorderFor(this);
      }
      return this.identity.getKey();
    }
    if (this.correlationId == null) {
      this.correlationId = TransactionMonitorService8.getIdentityService().keyOf(this);
    }
    return this.correlationId;
  }
  
  public void updateCorrelationId(String newCorrelationId)
  {
    // In key mode the new id is stored against whatever TransactionKey is held. With flowMode 0
    // that is all, and correlationId keeps its old value.
    if (TransactionMonitorService8.useTransactionKeys)
    {
      TransactionMonitorService8.getIdentityService().storeRecord(this.identity, newCorrelationId, this);
      if (AgentFlags.flowMode == 0) {
        return;
      }
    }
    // Otherwise an existing old id is mapped to the new one before being overwritten. A first
    // assignment from null stores no mapping.
    if (this.correlationId != null)
    {
      TransactionMonitorService8.getIdentityService().store(this.correlationId, newCorrelationId, this);
    }
    this.correlationId = newCorrelationId;
  }
  
  public boolean isActive()
  {
    // active starts false, so isDiscarded reports true until setActive(true) is called.
    return this.active;
  }
  
  public void setActive(boolean active)
  {
    this.active = active;
  }
  
  public RequestUserExperience getUserExperience()
  {
    return this.userExperience;
  }
  
  public void setUserExperience(RequestUserExperience experience)
  {
    this.userExperience = experience;
  }
  
  /**
   * Tests sessionId. getUserId below also returns sessionId, while the value passed to setUserId
   * is read back through getUrlKey.
   */
  public boolean hasUserId()
  {
    return this.sessionId != null;
  }
  
  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }
  
  public String getUserId()
  {
    return this.sessionId;
  }
  
  public boolean isSampledFlag()
  {
    return this.sampledFlag;
  }
  
  public String getUrlKey()
  {
    return this.userId;
  }
  
  public void setUserId(String userId)
  {
    // String.valueOf turns a null argument into the text "null", so setUserId(null) makes
    // getUrlKey return "null" rather than null.
    this.userId = String.valueOf(userId);
  }
  
  public void setSampledFlag(boolean sampledFlag)
  {
    this.sampledFlag = sampledFlag;
  }
  
  public boolean isReported()
  {
    return this.reportedFlag;
  }
  
  public void setReportedFlag(boolean reportedFlag)
  {
    this.reportedFlag = reportedFlag;
  }
  
  /**
   * Answers from the field written by setSampled.
   */
  public boolean isCompletedFlag()
  {
    return this.sampled;
  }
  
  public void setSampled(boolean sampled)
  {
    this.sampled = sampled;
  }
  
  public String getUrlKeyValue()
  {
    return this.urlKey;
  }
  
  public void setUrlKey(String urlKey)
  {
    this.urlKey = urlKey;
  }
  
  public Toggleable getCallInfo()
  {
    return this.timerState;
  }
  
  public void setCallInfo(Toggleable callInfo)
  {
    this.timerState = callInfo;
  }
  
  public boolean isDeferredFlag()
  {
    // Answers from the field written by setReported.
    return this.reported;
  }
  
  public void setReported(boolean reported)
  {
    this.reported = reported;
  }
  
  public boolean isCountedFlag()
  {
    // Answers from the field written by setCompletedFlag.
    return this.completedFlag;
  }
  
  public void setCompletedFlag(boolean completedFlag)
  {
    this.completedFlag = completedFlag;
  }
  
  public SnapshotPolicy getSnapshotPolicy()
  {
    return this.snapshotPolicy;
  }
  
  public String getLabelValue()
  {
    return this.label;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public Toggleable getPreviousState()
  {
    return this.previousTimerState;
  }
  
  public void setPreviousTimerState(Toggleable previousTimerState)
  {
    this.previousTimerState = previousTimerState;
  }
  
  public boolean isInterrupted()
  {
    // Answers from the field written by setDeferred.
    return this.deferred;
  }
  
  public void setDeferred(boolean deferred)
  {
    this.deferred = deferred;
  }
  
  public boolean isCounted()
  {
    return this.countedFlag;
  }
  
  public void setCountedFlag(boolean countedFlag)
  {
    this.countedFlag = countedFlag;
  }
  
  public void adjustDepth(int delta)
  {
    // Adds delta with no bounds, so unbalanced calls can leave depth negative; +1, +1, -1 leaves
    // 1.
    this.depth += delta;
  }
  
  public int getDepth()
  {
    return this.depth;
  }
  
  public void setStarted(boolean started)
  {
    this.started = started;
    // Recording may switch on here when running is already true, or off when started is cleared.
    updateRecording();
  }
  
  public boolean isStarted()
  {
    return this.started;
  }
  
  public boolean isTracing()
  {
    return this.recording;
  }
  
  /**
   * Not synchronized; the flags are volatile, and the recording check pairs each
   * AgentLogger.enableForced with one disableForced. Example: with started and running true and
   * recording false, recording turns on. A following setRunning(false) turns it off, and a second
   * setRunning(false) finds recording already false and does nothing.
   */
  private void updateRecording()
  {
    if ((this.started) && (this.running) && (!this.recording))
    {
      AgentLogger.enableForced();
      this.recording = true;
      log.debug(strings[14] + Long.toString(this.entryPoint.getId()) + strings[15] + Thread.currentThread().toString());
      if (AgentFlags.flowMode == 0) {}
    }
    else if (this.recording) {
      if ((!this.started) || (!this.running))
      {
        log.debug(strings[16] + Long.toString(this.entryPoint.getId()) + strings[15] + Thread.currentThread().toString());
        AgentLogger.disableForced();
        this.recording = false;
      }
    }
  }
  
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    TransactionContext other = (TransactionContext)obj;
    // Equality depends only on id, which keeps it consistent with hashCode, since hashCode returns
    // the same id.
    return this.id == other.id;
  }
  
  public TransactionKey getIdentityHolder()
  {
    return this.identity;
  }
  
  public void setIdentity(TransactionKey identity)
  {
    this.identity = identity;
  }
  
  public long getStartTime()
  {
    return this.startTime;
  }
  
  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }
  
  public CallStackMode getCallStack()
  {
    return this.callStack;
  }
  
  public void setCallStack(CallStackMode mode)
  {
    this.callStack = mode;
  }
  
  public boolean isDebugFlagSet()
  {
    // Reads the request context that the tracker reports as current, not one stored on this
    // context.
    RequestContext requestContext = TransactionMonitorService8.getInstance().getContextTracker().getCurrentRequestContext();
    if ((requestContext != null) && (requestContext.getCorrelationData() != null))
    {
      String str = requestContext.getCorrelationData().get(strings[20]);
      // Boolean.parseBoolean accepts only "true", ignoring case, so "TRUE" sets the flag while
      // "yes" or a missing value does not.
      return (str != null) && (Boolean.parseBoolean(str));
    }
    return false;
  }
  
  public int hashCode()
  {
    return this.id;
  }
  
  public MonitoredTransaction getPendingEntryPoint()
  {
    return this.pendingEntryPoint;
  }
  
  public void setPendingEntryPoint(MonitoredTransaction pendingEntryPoint)
  {
    this.pendingEntryPoint = pendingEntryPoint;
  }
  
  public void setEumContext(EUMRequestContext eumContext)
  {
    this.euemContext = eumContext;
  }
  
  public EUMRequestContext getEumContext()
  {
    return this.euemContext;
  }
  
  public String toString()
  {
    // With a non-zero flowMode, the entry-point type text is left out.
    int i = AgentFlags.flowMode;
    StringBuilder builder = new StringBuilder();
    String str1;
    if (this.entryPoint != null)
    {
      str1 = strings[13] + this.entryPoint.getEntryPointType();
      if (i != 0) {
        str1 = "";
      }
    }
    else
    {
      str1 = "";
    }
    // String concatenation prints a null entry point as "null".
    builder.append(strings[9]).append(strings[8] + this.entryPoint).append(str1);
    if (this.correlationId != null) {
      builder.append(strings[5] + this.correlationId);
    }
    // With a current call, its text is appended, followed by strings[11] when flowMode is
    // non-zero. With no current call, strings[11] is appended alone.
    if (getCurrentCall() != null)
    {
      String str2 = strings[3] + getCurrentCall();
      builder.append(str2);
      if (i != 0) {
        builder.append(strings[11]);
      }
    }
    else
    {
      builder.append(strings[11]);
    }
    if (this.skipped) {
      builder.append(strings[4] + this.skipped);
    }
    if (this.ended) {
      builder.append(strings[6] + this.ended);
    }
    if (this.sampledFlag) {
      builder.append(strings[10] + this.sampledFlag);
    }
    if (this.label != null) {
      builder.append(strings[12] + this.label);
    }
    // The identity hash distinguishes object instances, independent of the id-based equals.
    builder.append(strings[7] + System.identityHashCode(this));
    builder.append(']');
    return builder.toString();
  }
  
  public boolean isPrimaryMark()
  {
    return this.primaryMark;
  }
  
  public void setPrimaryMark(boolean marked)
  {
    this.primaryMark = marked;
  }
  
  public boolean isSecondaryMark()
  {
    return this.secondaryMark;
  }
  
  public void setSecondaryMark(boolean marked)
  {
    this.secondaryMark = marked;
  }
  
  public String getMarkLabel()
  {
    return this.markLabel;
  }
  
  public void setMarkLabel(String markLabel)
  {
    this.markLabel = markLabel;
  }
  
  public SampleBuffer getElapsedTimer()
  {
    return this.elapsedTimer;
  }
  
  public void setElapsedTimer(long elapsed)
  {
    // Despite the setter name, each call adds one sample to a buffer created on first use, and
    // earlier samples stay.
    if (null == this.elapsedTimer) {
      this.elapsedTimer = new SampleBuffer();
    }
    this.elapsedTimer.add(elapsed);
  }
  
  public void socketBytesRead(long timeTaken, long bytes)
  {
    // Nothing is counted while socket monitoring is off.
    if (TransactionMonitorService8.isSocketMonitoringEnabled())
    {
      CallNode currentCall = getCurrentCall();
      if (currentCall != null)
      {
        currentCall.addBytesRead(timeTaken, bytes);
        // bytesReadIn accumulates time and bytesReadSecondary accumulates bytes, which is how the
        // getters below read them.
        this.bytesReadIn += timeTaken;
        this.bytesReadSecondary += bytes;
        this.socketReadCount += 1;
        // With flowMode 0, an attached read stops here. Otherwise it also falls through to the
        // unattached totals, so one read counts twice: a single 5 ms, 100-byte read gives
        // getSocketReadCount 2, time 10 and bytes 200.
        if (AgentFlags.flowMode == 0) {
          return;
        }
      }
      // A read with no current call is added only to these totals.
      this.unattachedBytesRead += timeTaken;
      this.unattachedReadSecondary += bytes;
      this.unattachedReadCount += 1;
    }
  }
  
  public void socketBytesWritten(long timeTaken, long bytes)
  {
    if (TransactionMonitorService8.isSocketMonitoringEnabled())
    {
      CallNode currentCall = getCurrentCall();
      if (currentCall != null)
      {
        currentCall.addBytesWritten(timeTaken, bytes);
        this.bytesWrittenOut += timeTaken;
        this.bytesWrittenSecondary += bytes;
        this.socketWriteCount += 1;
        // Writes follow the same split: with flowMode 0 an attached write is counted once,
        // otherwise once more in the unattached totals below.
        if (AgentFlags.flowMode == 0) {
          return;
        }
      }
      this.unattachedBytesWritten += timeTaken;
      this.unattachedWriteSecondary += bytes;
      this.unattachedWriteCount += 1;
    }
  }
  
  public int getSocketReadCount()
  {
    // Each total adds the attached and unattached parts; 3 reads on calls and 1 without gives 4.
    return this.socketReadCount + this.unattachedReadCount;
  }
  
  public long getSocketReadTime()
  {
    return this.bytesReadIn + this.unattachedBytesRead;
  }
  
  public long getSocketReadBytes()
  {
    return this.bytesReadSecondary + this.unattachedReadSecondary;
  }
  
  public int getSocketWriteCount()
  {
    return this.socketWriteCount + this.unattachedWriteCount;
  }
  
  public long getSocketWriteTime()
  {
    return this.bytesWrittenOut + this.unattachedBytesWritten;
  }
  
  public long getSocketWriteBytes()
  {
    return this.bytesWrittenSecondary + this.unattachedWriteSecondary;
  }
  
  public int startOfSocketRead()
  {
    // Pre-increment returns the new depth, so the first start returns 1 and a nested one returns
    // 2; endOfSocketRead returns 0 when the outermost read finishes. The depth fields are public
    // and can also be changed directly.
    return ++this.socketReadDepth;
  }
  
  public int endOfSocketRead()
  {
    return --this.socketReadDepth;
  }
  
  public int startOfSocketWrite()
  {
    // Same depth scheme as reads, kept in a separate counter.
    return ++this.socketWriteDepth;
  }
  
  public int endOfSocketWrite()
  {
    return --this.socketWriteDepth;
  }
  
  public boolean hasSocketMetrics()
  {
    // Only the four counts decide this; time or byte totals alone never make it true.
    return this.socketReadCount + this.unattachedReadCount + this.socketWriteCount + this.unattachedWriteCount > 0;
  }
  
  public boolean isFlagged()
  {
    // Always true for this class.
    return true;
  }
  
  public String getLabel()
  {
    StringBuilder builder = new StringBuilder(toString());
    // Adds running and stopped through the format pattern in strings[1], then the snapshot and the
    // creation stack when present.
    builder.append(String.format(strings[1], new Object[] { Boolean.toString(this.running), Boolean.toString(this.stopped) }));
    if (this.snapshot != null) {
      builder.append(strings[2]).append(this.snapshot.toString());
    }
    if (this.stackTrace != null)
    {
      String str = ThreadUtils.formatStackTrace(this.stackTrace);
      builder.append(strings[0]).append(str);
    }
    return builder.toString();
  }
  
  // The transaction as the root TransactionContext presents it (the tracker and manager hold it so)
  public void attachRule(IMatchPointRule rule, String name)
  {
    // Both lists grow in step, so the name at an index belongs to the rule at the same index.
    this.matchPointRules.add(rule);
    this.matchPointNames.add(name);
  }
  public List<IMatchPointRule> getMatchPointRules() { return this.matchPointRules; }
  public List<String> getMatchPointNames() { return this.matchPointNames; }
  public StackTraceElement[] getStackTrace() { return this.stackTrace; }
  public void setStackTrace(StackTraceElement[] stackTrace) { this.stackTrace = stackTrace; }
  public AbstractTransactionInterceptor getCallContext() { return this.callContext; }
  public void setCallContext(AbstractTransactionInterceptor callContext) { this.callContext = callContext; }
  public boolean isAsync() { return this.async; }
  public void setAsync(boolean async) { this.async = async; }
  public boolean isCompleted() { return this.completed; }
  public void setCompleted(boolean completed) { this.completed = completed; }
  public Object getPayload() { return this.payload; }
  public void setPayload(Object payload) { this.payload = payload; }
  public HttpRequestInfo2 getHttpRequest() { return this.httpRequest; }
  public void setHttpRequest(HttpRequestInfo2 httpRequest) { this.httpRequest = httpRequest; }
  public Map<String, String[]> getParameters() { return this.parameters; }
  public void setParameters(Map<String, String[]> parameters) { this.parameters = parameters; }
  public String getRequestUri() { return this.requestUri; }
  public void setRequestUri(String requestUri) { this.requestUri = requestUri; }
  public Object getResponse() { return this.response; }
  public void setResponse(Object response) { this.response = response; }
  public Object getAttachment() { return this.attachment; }
  public void setAttachment(Object attachment) { this.attachment = attachment; }
  // The lease a request places on the transaction; request transactions expire by it, this one keeps it
  public void recordTiming(long leaseTime, TransactionMonitorHandle handle) { this.leaseTime = leaseTime; }
  public long getLeaseTime() { return this.leaseTime; }
  /**
   * Returns id, the same value as hashCode.
   */
  public int getDepth3() { return this.id; }
  public boolean isRoot() { return this.root; }
  public void setRoot(boolean root) { this.root = root; }
  public ServletMatchRule getServletRule() { return this.servletRule; }
  public void setServletRule(ServletMatchRule rule) { this.servletRule = rule; }
  public TransactionEntryPointType getEntryPointType() { return this.entryPoint.getEntryPointType(); }
  public BusinessTransactionType getTransactionType() { return this.transactionType; }
  public void setTransactionType(BusinessTransactionType transactionType) { this.transactionType = transactionType; }
  public List<ExitPointMatch> getExitPoints() { return this.matchPoints; }
  public SnapshotRecorder getSnapshotRecorder() { return this.snapshot; }
  public void setSnapshotRecorder(SnapshotRecorder recorder) { this.snapshot = recorder; }
  /**
   * hasSnapshot reads only the captured flag, isSnapshotEnabled only whether a recorder is
   * present, and isCollectingSnapshot needs both.
   */
  public boolean hasSnapshot() { return this.snapshotCaptured; }
  public boolean isSnapshotEnabled() { return this.snapshot != null; }
  public void setSnapshotCaptured(boolean captured) { this.snapshotCaptured = captured; }
  public boolean isCollectingSnapshot() { return (this.snapshotCaptured) && (this.snapshot != null); }
  public boolean isDiscarded() { return !this.active; }
  public MonitoredTransaction getTransaction() { return this.entryPoint; }
  public String getTransactionName() { return getEntryPointName(); }
  public String getInstrumentationId() { return this.entryPoint != null ? this.entryPoint.getInternalName() : null; }
  public String getSequencePrefix() { return this.correlationId; }
  public boolean isDiagnosticsEnabled() { return this.diagnosticsEnabled; }
  /**
   * A start time of 0, the field's default, counts as never stamped.
   */
  public boolean isTimed() { return this.startTime > 0L; }
  public boolean isSuspended() { return !this.running; }
  public boolean isDisabled() { return !this.enabled; }
  public boolean isErrorReported() { return this.errorReported; }
  public void setErrorReported(boolean errorReported) { this.errorReported = errorReported; }
  public boolean isInSlowSession() { return this.inSlowSession; }
  public boolean isInDiagnosticSession() { return this.inDiagnosticSession; }
  public String getRequestGUID() { return this.requestGUID; }
  public List<TransactionInfo2> getErrors() { return this.errors; }
  public void addError(TransactionInfo2 error)
  {
    if (this.errors == null) {
      // The error list is created, with room for two, on the first addError; getErrors returns
      // null until then.
      this.errors = new ArrayList(2);
    }
    this.errors.add(error);
  }
  public String getParentKey() { return this.parentKey; }
  public void setParentKey(String parentKey) { this.parentKey = parentKey; }
  public void setDetailString(String detail) { this.detail = detail; }
  public boolean isTracked() { return this.tracked; }
  public void setTracked(boolean tracked) { this.tracked = tracked; }
  public TransactionKey getKey() { return this.identity; }
  public void setKey(TransactionKey key) { this.identity = key; }
  public String getCorrelationHeader() { return this.correlationHeader; }
  public void setCorrelationHeader(String header) { this.correlationHeader = header; }
  public boolean isSuppressed() { return this.suppressed; }
  public void setSuppressed(boolean suppressed) { this.suppressed = suppressed; }
  /**
   * Forwards to the entry point. The constructor already dereferences entryPoint, so it is
   * non-null here.
   */
  public void setBackground(boolean background) { this.entryPoint.setBackground(background); }
  /**
   * True only when a recorder exists and reports a delayed deep dive.
   */
  public boolean isStalled() { return (this.snapshot != null) && (this.snapshot.getDelayedDeepDive()); }
  public boolean isHotspotRequested() { return this.hotspotRequested; }
  public void setHotspotRequested(boolean requested) { this.hotspotRequested = requested; }
  public String getHotspotSnapshotName() { return this.hotspotSnapshotName; }
  public void setHotspotSnapshotName(String name) { this.hotspotSnapshotName = name; }
  public boolean isCpuCollectionEnabled() { return this.cpuCollectionEnabled; }
  public void setCpuCollectionEnabled(boolean cpuCollectionEnabled) { this.cpuCollectionEnabled = cpuCollectionEnabled; }
  public String getSkipValue() { return this.skipValue; }
  public void setSkipValue(String skipValue) { this.skipValue = skipValue; }
  public String getVisibleMatchPoint() { return this.visibleMatchPoint; }
  public void setVisibleMatchPoint(String matchPoint) { this.visibleMatchPoint = matchPoint; }
  public String getPositionKey() { return this.positionKey; }
  public void setPositionKey(String positionKey) { this.positionKey = positionKey; }
  public void setDiagnosticsEnabled(boolean diagnosticsEnabled) { this.diagnosticsEnabled = diagnosticsEnabled; }
  public boolean isCorrelationInjected() { return this.correlationInjected; }
  public void setCorrelationInjected(boolean injected) { this.correlationInjected = injected; }
  public boolean isExitCallLimitReached() { return this.exitCallLimitReached; }
  public void setExitCallLimitReached(boolean reached) { this.exitCallLimitReached = reached; }
  public void setRequestGUID(String requestGUID) { this.requestGUID = requestGUID; }
  public String getStallMessage() { return this.stallMessage; }
  public void setStallMessage(String message) { this.stallMessage = message; }
  public ThresholdComparison getThresholdResult() { return this.thresholdResult; }
  public void setThresholdResult(ThresholdComparison result) { this.thresholdResult = result; }
  public int getContentLength() { return this.contentLength; }
  public void setContentLength(int length) { this.contentLength = length; }
  public CallNode getErrorSegment() { return this.errorSegment; }
  public void setErrorSegment(CallNode segment) { this.errorSegment = segment; }
  public boolean isResponseHandled() { return this.responseHandled; }
  public void setResponseHandled(boolean handled) { this.responseHandled = handled; }
  public long getServiceEndpointId() { return this.serviceEndpointId; }
  public void setServiceEndpointId(long serviceEndpointId) { this.serviceEndpointId = serviceEndpointId; }
  public boolean isJoined() { return this.joined; }
  public void setJoined(boolean joined) { this.joined = joined; }
  public String getDescription() { return this.description; }
  public void setDescription(String description) { this.description = description; }
  public String getPattern() { return this.pattern; }
  public void setPattern(String pattern) { this.pattern = pattern; }
  public boolean isForced() { return this.forced; }
  public void setForced(boolean forced) { this.forced = forced; }
  public boolean isCaptureEnabled() { return this.captureEnabled; }
  public void setCaptureEnabled(boolean captureEnabled) { this.captureEnabled = captureEnabled; }
  public String getMatchedUri() { return this.matchedUri; }
  public void setMatchedUri(String uri) { this.matchedUri = uri; }
  public void addForkingPoint(MonitoredTransaction forkedFrom) { this.asyncTransaction = forkedFrom; }
  public MonitoredTransaction getAsyncTransaction() { return this.asyncTransaction; }
  public boolean isSlowSessionSnapshot() { return this.slowSessionSnapshot; }
  public boolean isInflightSlowSession() { return this.inflightSlowSession; }
  public String getSlowSessionInfo() { return this.slowSessionInfo; }
  public String getSlowSessionTimestamp() { return this.slowSessionTimestamp; }
  public boolean hasDiagnosticSnapshotId() { return this.diagnosticSnapshotId != null; }
  public String getDiagnosticSnapshotId() { return this.diagnosticSnapshotId; }
  public TransactionClock getTimeInfo() { return TransactionClock.INSTANCE; }
  public TransactionClock getEndTimeProvider() { return TransactionClock.INSTANCE; }
  public AbstractExecutionContext getRequestInfo() { return this.requestInfo; }
  public int getCallStackOffset() { return this.callStackOffset; }
  public Object getSegmentDetails() { return this.segmentDetails; }
  public Object getActivityDetails() { return this.activityDetails; }
  public boolean isLoopReportingEnabled() { return this.loopReportingEnabled; }
  /**
   * Lazily created under the instance lock, like the interceptor chain, the headers and the
   * handler below.
   */
  public synchronized LoopReporter getLoopReporter() { if (this.loopReporter == null) this.loopReporter = new LoopReporter(); return this.loopReporter; }
  public boolean isSnapshotRequested() { return this.snapshotRequested; }
  public Object getAsyncMarker() { return this.asyncMarker; }
  public synchronized List<AbstractTransactionInterceptor> getInterceptorChain() { if (this.interceptorChain == null) this.interceptorChain = new ArrayList<AbstractTransactionInterceptor>(2); return this.interceptorChain; }
  public boolean isDuplicate() { return this.duplicate; }
  public boolean isBaselineMatching() { return this.baselineMatching; }
  /**
   * Builds a new TransactionDetails on each call. isMonitored below does the same and never reads
   * its argument.
   */
  public TransactionDetails getTransactionInfo() { return new TransactionDetails(this); }
  /**
   * Returns 0 when there is no entry point.
   */
  public long getBusinessTransactionId() { MonitoredTransaction entry = getEntryPoint(); return entry != null ? entry.getBusinessTransactionId() : 0L; }
  public boolean isMonitored(TransactionInfo2 error) { return getTransactionInfo().isMonitored(); }
  public boolean isStatsDisabled() { return this.statsDisabled; }
  public boolean isCaptureDisabled() { return this.captureDisabled; }
  public boolean isRestricted() { MonitoredTransaction entry = getEntryPoint(); return entry != null && entry.isBackground(); }
  public boolean hasSqlAnalytics() { return this.sqlAnalyticsMaps != null && !this.sqlAnalyticsMaps.isEmpty(); }
  public List<Map> getSqlAnalyticsMaps() { return this.sqlAnalyticsMaps; }
  public boolean isMetaDataUrlLookupEnabled() { return this.metaDataUrlLookupEnabled; }
  /**
   * Returns the call info only when it is an ExecutionContext, otherwise null.
   */
  public ExecutionContext getContext() { Toggleable call = getCallInfo(); return call instanceof ExecutionContext ? (ExecutionContext) call : null; }
  /**
   * Each call decrements the key's reference count again, because the key itself is not cleared.
   */
  public void release() { if (this.identity != null) this.identity.decrementRefCount(); }
  /**
   * Pairs the superclass sequence with the async transaction's id, or with null when no forking
   * point was added.
   */
  public CorrelationEntry getEntry() { return new CorrelationEntry(getSequence(), this.asyncTransaction != null ? Long.valueOf(this.asyncTransaction.getId()) : null); }
  /**
   * Returns a registry shared through AbstractExitCallInterceptor3, not one per transaction.
   */
  public ExitCallRegistry getExitCallRegistry() { return AbstractExitCallInterceptor3.getCache(); }
  /**
   * Only JMS and DOTNET_JMS entry points count as messaging.
   */
  public boolean isMessaging() { TransactionEntryPointType entryPointType = getEntryPointType(); return (entryPointType == TransactionEntryPointType.JMS) || (entryPointType == TransactionEntryPointType.DOTNET_JMS); }
  public boolean isEntered() { return this.entered; }
  public void setEntered(boolean entered) { this.entered = entered; }
  public boolean isInNamingLookup() { return this.inNamingLookup; }
  public void setInNamingLookup(boolean inLookup) { this.inNamingLookup = inLookup; }
  public boolean isCorrelated() { return this.correlated; }
  public void setCorrelated(boolean correlated) { this.correlated = correlated; }
  public boolean isAborted() { return this.aborted; }
  public void setAborted(boolean aborted) { this.aborted = aborted; }
  public boolean isBusinessTransaction() { return this.entryPoint != null; }
  public synchronized Map<String, String> getHeaders() { if (this.headers == null) this.headers = new java.util.HashMap<String, String>(4); return this.headers; }
  public synchronized SnapshotPolicy2 getHandler()
  {
    if (this.handler == null) {
      // The handler is built once, from this context and the monitor's metric service.
      this.handler = new SnapshotPolicy2(this, TransactionMonitorService8.getMetricService());
    }
    return this.handler;
  }
  
  // Turns the constant into characters, flipping the single character of a one-character constant
  private static char[] toObfuscatedChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      // The in-place XOR changes only the returned array; the source string stays as it was.
      arrayOfChar[0] ^= 0x35;
    }
    return arrayOfChar;
  }
  
  // XORs each character with a five-position repeating key
  private static String decodeString(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j;
      // The key depends on the index modulo 5; these keys differ from those in PojoInterceptor's
      // helper.
      switch (i % 5)
      {
      case 0: 
        j = 102;
        break;
      case 1: 
        j = 103;
        break;
      case 2: 
        j = 3;
        break;
      case 3: 
        j = 92;
        break;
      default: 
        j = 53;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    // Interning makes equal results share one String instance.
    return new String(paramArrayOfChar).intern();
  }
  
  /**
   * Static fields initialize in textual order: log first, then the id counter, the metrics
   * registry and finally strings.
   */
  private static final Logger log = Logger.getLogger(decodeString(toObfuscatedChars("")));
  /**
   * Each new context takes its id from this shared counter during field initialization.
   */
  private static Counter idGenerator = new Counter();
  private final MonitoredTransaction entryPoint;
  private MonitoredTransaction pendingEntryPoint;
  private TransactionTracker policy;
  private ITransactionContext parent;
  private String correlationId;
  private boolean skipped;
  private boolean ended;
  private boolean active;
  private boolean tagged;
  /**
   * running starts true, so setStarted(true) alone can begin recording.
   */
  private volatile boolean running = true;
  private volatile boolean stopped = false;
  private String tag;
  private String tagValue;
  private CallGraphState callGraphState;
  private ExitPointRule exceptionRecord;
  private RequestUserExperience userExperience;
  private String label;
  private String sessionId;
  private String userId;
  private boolean sampledFlag;
  private boolean reportedFlag;
  private boolean sampled = false;
  private String urlKey;
  private Toggleable timerState;
  private Toggleable previousTimerState = null;
  private boolean reported;
  private boolean completedFlag;
  private boolean countedFlag = false;
  private boolean deferred;
  private final int id = idGenerator.get();
  private int depth;
  private volatile boolean started;
  private volatile boolean recording;
  private SnapshotRecorder snapshot;
  private SnapshotPolicy snapshotPolicy;
  private TransactionKey identity;
  private long startTime;
  /**
   * Read once at class initialization, so every context uses the registry available at that
   * moment; the constructor skips registration when it is null.
   */
  private static MetricsRegistry timeTracker = TransactionMonitorService8.getInstance().getMetricsRegistry();
  private boolean primaryMark;
  private boolean secondaryMark;
  private String markLabel;
  private volatile EUMRequestContext euemContext;
  private SampleBuffer elapsedTimer;
  private int socketReadCount;
  private int socketWriteCount;
  private long bytesReadIn;
  private long bytesWrittenOut;
  private long bytesReadSecondary;
  private long bytesWrittenSecondary;
  private long unattachedBytesRead;
  private long unattachedBytesWritten;
  private long unattachedReadSecondary;
  private long unattachedWriteSecondary;
  private int unattachedReadCount;
  private int unattachedWriteCount;
  private CallStackMode callStack;
  /**
   * Starts as a shared empty list rather than null, so getMatchPoints and getExitPoints return a
   * list even before setExitPoints is called.
   */
  private List<ExitPointMatch> matchPoints = EmptyCollections.getEmptyList();
  /**
   * Contexts start enabled, so isDisabled is false until setEnabled(false) is called.
   */
  private boolean enabled = true;
  private StackTraceElement[] stackTrace;
  private volatile boolean markedRunning;
  /**
   * Public and unsynchronized; the start and end methods above are one way to change them.
   */
  public int socketReadDepth;
  public int socketWriteDepth;
  /**
   * Final lists kept in step by attachRule; the getters hand out these same list objects.
   */
  private final List<IMatchPointRule> matchPointRules = new ArrayList(2);
  private final List<String> matchPointNames = new ArrayList(2);
  private AbstractTransactionInterceptor callContext;
  private boolean async;
  private boolean completed;
  private Object payload;
  private HttpRequestInfo2 httpRequest;
  private Map<String, String[]> parameters;
  private String requestUri;
  private Object response;
  private Object attachment;
  private boolean root;
  private ServletMatchRule servletRule;
  private BusinessTransactionType transactionType;
  private boolean snapshotCaptured;
  private boolean diagnosticsEnabled, errorReported, inSlowSession, inDiagnosticSession, tracked;
  private String requestGUID;
  private List<TransactionInfo2> errors;
  private String parentKey;
  private String detail;
  private SnapshotPolicy2 handler;
  private long leaseTime;
  private String correlationHeader;
  private boolean suppressed, hotspotRequested, cpuCollectionEnabled, correlationInjected, exitCallLimitReached;
  private String hotspotSnapshotName, skipValue, visibleMatchPoint, positionKey;
  private String stallMessage;
  private ThresholdComparison thresholdResult;
  private int contentLength;
  private CallNode errorSegment;
  private boolean responseHandled, joined;
  private long serviceEndpointId;
  private String description, pattern, matchedUri;
  private boolean forced, captureEnabled;
  private MonitoredTransaction asyncTransaction;
  private boolean slowSessionSnapshot, inflightSlowSession, loopReportingEnabled, snapshotRequested, duplicate, baselineMatching, statsDisabled, captureDisabled, metaDataUrlLookupEnabled;
  private String slowSessionInfo, slowSessionTimestamp, diagnosticSnapshotId;
  private AbstractExecutionContext requestInfo;
  private int callStackOffset;
  private Object segmentDetails, activityDetails, asyncMarker;
  private LoopReporter loopReporter;
  private List<AbstractTransactionInterceptor> interceptorChain;
  private List<Map> sqlAnalyticsMaps;
  private boolean entered, inNamingLookup, correlated, aborted;
  private Map<String, String> headers;
  /**
   * Declared last, so it is filled after the other static fields. Class initialization completes
   * before any constructor runs, so instance code always sees it filled.
   */
  private static final String[] strings = { decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")) };
}
