/*
 * Records the outgoing calls (exit calls) that monitored code makes, for any exit-point type a
 * subclass names. beginInterception reads the current transaction or plain context from
 * TransactionMonitorService8, reuses or creates the CallNode held in the context's current-call
 * slot, and resolves its name or exit info, possibly starting a snapshot. endInterception runs
 * only for the interceptor whose node is current: it stops the timer, records metrics through
 * recordExitCall and the static dispatchExitCall, and picks which snapshot exit calls to report by
 * database type, error and duration. Its finally block always clears the current call. Subclasses
 * supply the abstract hooks; the static methods also let stored ExitCallRecords and aggregated
 * snapshot calls be replayed into the per-transaction metrics and the service-wide aggregator.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext4;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.util.DatabaseExitChecker;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.List;

public abstract class AbstractExitCallInterceptor2 extends com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor implements TransactionContext4
{
  /**
   * Assigned in the static block below, which runs after the encodedStrings initializer because
   * static initializers run in textual order.
   */
  private final static Logger logger4;

  /**
   * Read once when the instance is built, so later log-level changes do not reach the checks that
   * use these fields; beginInterception and endInterception re-read the level on every call.
   */
  private boolean debugLogging = logger4.isDebugEnabled();
  private boolean traceLogging = logger4.isTraceEnabled();

  /**
   * Marks "no custom id": getThreshold returns it by default, hasThreshold compares against it,
   * and dispatchExitCall uses it to choose plain aggregation over aggregation with a display-name
   * suffix.
   */
  protected static final long NOT_SET = -1;

  /**
   * Log message fragments built once at class load; methods index into this array by position, so
   * reordering its entries changes which text each log call prints.
   */
  private static final String[] encodedStrings = {decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))};

  static
  {
    logger4 = Logger.getLogger(decode(toChars("")));
  }
  
  // Begin interception of the current exit point.
  @Override
  public void beginInterception(MethodExecutionEnvironment mee)
  {
    // Obfuscation guard value; the guarded branches test it against zero.
    int flowGuard = ConstantsHolder.flowGuard;
    // Local copies so a single interception uses one consistent log level throughout.
    boolean debug = logger4.isDebugEnabled();
    boolean trace = logger4.isTraceEnabled();

    if (trace)
      logger4.trace(encodedStrings[23] + (mee != null ? mee.toString() : encodedStrings[7]));

    // Stored in the transactionHook field that the private helpers and endInterception use;
    // endInterception fetches it again rather than relying on this value.
    transactionHook = TransactionMonitorService8.getInstance().getCurrentTransaction();
    TransactionContext3 txContext = TransactionMonitorService8.getInstance().getCurrentContext();
    // With neither a transaction nor a context, the only work is an optional transaction-less
    // snapshot and the status check.
    if (transactionHook == null && txContext == null)
    {
      if (isInterceptEnabled() && TransactionMonitorService8.getInstance().isCaptureWithoutTransaction())
        this.startSnapshot(mee, null);

      this.triggerStatusCheck();
      return;
    }

    // A true result ends interception here, before any CallNode is created, so the matching
    // endInterception finds no node and returns.
    if (this.isExitSuppressed(transactionHook))
      return;

    // A full transaction is preferred over a bare context when both are present.
    TransactionContext3 ec = transactionHook != null ? transactionHook : txContext;   

    try
    {
      if (trace)
        logger4.trace(encodedStrings[21] + transactionHook + encodedStrings[1] + mee + "");

      // True only when this call created the node; exit counting and onExitCallBegin then fire
      // once per node and not again for a nested exit that finds the node already set.
      boolean bl2 = false;
      CallNode cc = ec.getCurrentCall();
      if (cc == null)
      {
        cc = this.createContext(mee);
        // The default createContext never returns null; a subclass override may, and the exit is
        // then skipped.
        if (cc == null)
        {
          logger4.debug(encodedStrings[19]);
          return;
        }
        ec.setCurrentCall(cc);
        bl2 = true;
        if (logger4.isDebugEnabled())
        {
          logger4.debug(encodedStrings[18] + cc.toString());
          if (flowGuard != 0)
            if (logger4.isDebugEnabled())
              logger4.debug(encodedStrings[17] + cc.toString());
        }
      }
      else if (logger4.isDebugEnabled())
        logger4.debug(encodedStrings[17] + cc.toString());

      // Exit info is resolved here only for non-deferred interceptors whose node has neither a
      // name nor exit info; if resolution fails, the slot is cleared so endInterception returns
      // early.
      if (isSnapshotEnabled() && cc.getName() == null && cc.getExitCallInfo() == null && !populateExitInfo(cc, mee, ec))
      {
        if (transactionHook != null && isInterceptEnabled() && this.isReportingEnabled())
        {
          this.maybeCaptureSnapshot(transactionHook, cc, mee);
          if (flowGuard == 0)
          {
            ec.setCurrentCall(null);
            return;
          }
        }

        if (transactionHook == null)
        {
          logger4.debug(encodedStrings[20]);
          if (logger4.isTraceEnabled())
            logger4.trace(encodedStrings[16], new Exception());
        }

        ec.setCurrentCall(null);
        return;
      }

      if (transactionHook != null && bl2)
      {
        transactionHook.countExitCall();

        if (transactionHook.isCollectingSnapshot() && !transactionHook.isStopped())
                  TransactionMonitorService8.getInstance().getSnapshotService().onExitCallBegin(transactionHook, this.getExitPointType(), cc);
      }

      // maybeCaptureSnapshot may already have run above; the node's done flag keeps startSnapshot
      // from firing twice for the same node.
      if (isInterceptEnabled() && this.isReportingEnabled())
        this.maybeCaptureSnapshot(transactionHook, cc, mee);

      if (debug)
        this.logExitDebug(encodedStrings[24] + this.getName() + encodedStrings[14] + cc);
    }
    catch (Throwable t)
    {
      // ErrorFilter decides whether the failure is logged at error level or only at debug level;
      // nothing is rethrown.
      if (ErrorFilter.shouldHandle(t))
      {
        logger4.error(encodedStrings[22] + mee + encodedStrings[0] + this.getExitPointType() + encodedStrings[15] + transactionHook, t);
        if (flowGuard == 0)
          return;
      }

      if (logger4.isDebugEnabled())
        logger4.debug(encodedStrings[22] + mee + encodedStrings[0] + this.getExitPointType() + encodedStrings[15] + transactionHook, t);
    }
  }

  @Override
  public void endInterception(MethodExecutionEnvironment mee)
  {
    int flowGuard = ConstantsHolder.flowGuard;
    boolean debug = logger4.isDebugEnabled();
    boolean trace = logger4.isTraceEnabled();

    if (trace)
      logger4.trace(encodedStrings[3] + (mee != null ? mee.toString() : encodedStrings[7]));

    transactionHook = TransactionMonitorService8.getInstance().getCurrentTransaction();
    TransactionContext txContext = TransactionMonitorService8.getInstance().getCurrentContext();
    if (transactionHook == null && txContext == null)
    {
      // With no transaction or context, a thrown exception is still submitted to the exception
      // rules, but no exit metrics are recorded.
      if (mee.getThrownException() != null)
              TransactionMonitorService8.getContext().getErrorConfigManager().getExceptionRules().submit(ErrorFactory.create(mee.getThrownException(), null));
      return;
    }

    TransactionContext3 ec = transactionHook != null ? transactionHook : txContext;
    CallNode cc = ec.getCurrentCall();
    // Only the interceptor that owns the current node finishes it, and the slot is left untouched
    // for any other interceptor.
    if (cc == null || !cc.isSameAs(this))
      return;

    boolean dbe = DatabaseExitChecker.isDatabaseExit(this.getExitPointType());
    try
    {
      // The timer must stop before getDuration is read for metrics and thresholds.
      cc.stopTimer();
      cc.setDepth(ec.getDepth());

      // Deferred interceptors resolve exit info only now; on failure the pending snapshot exit
      // call is discarded, and the finally block still clears the slot.
      if (this.isDeferred())
      {
        if (!this.populateExitInfo(cc, mee, ec))
        {
          if (transactionHook != null)
            TransactionMonitorService8.getInstance().getSnapshotService().discardExitCall(transactionHook);
          return;
        }

        if (this.isSynchronousCapture())
          this.maybeCaptureSnapshot(transactionHook, cc, mee);
      }

      if (this.isExitCallEnabled())
      {
        if (trace)
          logger4.trace(encodedStrings[6] + transactionHook + encodedStrings[1] + mee + "");

        int duration = cc.getDuration();
        this.recordExitCall(transactionHook, txContext, mee, duration, cc);

        if (transactionHook != null)
          prepareSnapshot(transactionHook, mee);

        TransactionInfo2 transactionInfo = null;

        // The error info is built once and reused for the snapshot exit call and the correlation
        // set on the context.
        if (this.hasThrownException(mee))
        {
          transactionInfo = ErrorFactory.create(mee.getThrownException(), cc.getIdentifier());
          TransactionMonitorService8.getContext().getErrorConfigManager().getExceptionRules().submit(transactionInfo);
        }

        // Reporting needs a resolved name and a transaction or context that has not been stopped.
        if (cc.getName() != null && (transactionHook != null ? !transactionHook.isStopped() : !txContext.isStopped()))
        {
          // Three branches pick how the exit is reported: a snapshot-collecting transaction, a
          // database exit that failed or was slow, and any other exit that failed, is JMS or
          // CUSTOM_ASYNC, or was slow; break reportExits skips the rest.
          reportExits:
          {
            // Cross-process calls enter this branch only when slow: with a slowLimit of 500, a
            // cross-process call of 200 skips it, while a local call of 200 enters it.
            if (transactionHook != null
              && transactionHook.isCollectingSnapshot()
              && (!cc.isCrossProcess() || duration >= SnapshotConstants.slowLimit))
            {
              // For a sampled transaction, a database exit is not built as a snapshot call here;
              // it is only marked as skipped.
              boolean bl3 = dbe && transactionHook.isSampled();
              if (!bl3)
              {
                SnapshotExitCall call = this.createSnapshotExitCall(transactionHook, mee, duration, transactionInfo);

                this.reportCall(mee, call);
                this.reportSnapshotExitCall(transactionHook, mee, call, cc);

                if (dbe)
                  ec.addExitCall(call);

                ec.countExitCall();
                if (flowGuard != 0)
                  transactionHook.getSnapshotRecorder().markCallSkipped();
              }
              else
                transactionHook.getSnapshotRecorder().markCallSkipped();

              if (flowGuard == 0)
                break reportExits;
            }

            // Database exits use the snapshot service's slow-call threshold rather than
            // SnapshotConstants.slowLimit.
            if (dbe && (mee.getThrownException() != null || duration >= TransactionMonitorService8.getInstance().getSnapshotService().getSlowCallThreshold()))
            {
              if (!ec.isSampled())
              {
                SnapshotExitCall call = this.createSnapshotExitCall(transactionHook, mee, duration, transactionInfo);
                this.reportCall(mee, call);
                ec.addExitCall(call);
                ec.countExitCall();

                if (flowGuard == 0)
                  break reportExits;
              }

              if (transactionHook == null || !transactionHook.isCollectingSnapshot())
                break reportExits;

              transactionHook.getSnapshotRecorder().markCallSkipped();

              if (flowGuard == 0)
                break reportExits;
            }

            if (!dbe && (mee.getThrownException() != null
                    || this.getExitPointType() == TransactionExitPointType.JMS
                    || this.getExitPointType() == TransactionExitPointType.CUSTOM_ASYNC
                    || duration >= SnapshotConstants.slowLimit))
            {      
              // The exit call is taken from the context and not built here.
              this.reportCall(mee, ec.takeExitCall(true));

              ec.setCorrelation(transactionInfo);

              ec.countExitCall();
            }
          }
        }
      }

      // Sampling is told whether this exit threw.
      if (TransactionMonitorService8.getInstance().isSamplingEnabled())
        ec.setSampling(mee.getThrownException() != null, transactionHook);
    }
    catch (Throwable t)
    {
      logger4.error(encodedStrings[2] + mee + encodedStrings[0] + this.getExitPointType() + encodedStrings[5] + transactionHook, t);
    }
    finally
    {
      // Clearing the slot on every path, including early returns and exceptions, lets the next
      // exit on this context start with a new node.
      ec.setCurrentCall(null);
      if (debug)
        logger4.debug(encodedStrings[4] + ec.toString());

      com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext.markSnapshotFromHandle(transactionHook);
    }
  }

  /**
   * Hook that does nothing by default; it runs only when a transaction is present.
   */
  protected void prepareSnapshot(TransactionContext transactionContext, MethodExecutionEnvironment mee)
  {
  }

  /**
   * Subclasses that return a value other than NOT_SET make hasThreshold true, and that value is
   * passed on as the custom exit-call id.
   */
  protected long getThreshold()
  {
    return NOT_SET;
  }

  private boolean hasThreshold()
  {
    return this.getThreshold() != NOT_SET;
  }

  /**
   * Returns false when no provider is found, the provider is not recording, or it has no exit
   * point. A resolved custom name sets the node name first; exit info is copied only when the node
   * has none yet.
   */
  protected boolean populateExitInfo(CallNode call, MethodExecutionEnvironment mee, TransactionContext3 taccess)
  {
    ExitPointProvider ppva = this.findCallContext(mee, taccess);
    if (ppva == null)
      return false;
    
    if (!ppva.isRecording())
      return false;

    ExitCallKey exitCallKey = ppva.getExitPoint();
    if (exitCallKey == null)
      return false;

    String customExitName = NameResolver.resolveName(exitCallKey);
    if (customExitName != null)
    {
      call.setName(customExitName);

      if (ConstantsHolder.flowGuard == 0)
        return true;
    }

    if (call.getExitCallInfo() == null)
      call.setExitCallInfo(exitCallKey.getExitCallInfo());

    if (debugLogging)
      logger4.debug(encodedStrings[29] + exitCallKey.getExitCallInfo());

    return true;
  }

  /**
   * Two paths: with only a context, and only while it collects a snapshot, an ExitCallRecord is
   * stored on the node's timeline for replay later through recordExitCallFromRecord; with a
   * transaction, the exit is dispatched at once.
   */
  protected void recordExitCall(TransactionContext tContext, TransactionContext ec, MethodExecutionEnvironment mee, int duration, CallNode call)
  {
    if (tContext == null && ec != null)
    {
      if (call != null)
      {
        if (!ec.isCollectingSnapshot())
        return;

        call.setTimeline(buildExitCallRecord(mee, duration, call.getName(), call.getExitCallInfo()));
        if (ConstantsHolder.flowGuard == 0)
                return;
      }
      else
        return;
    }

    if (tContext != null)
    {      
      // Snapshot-only exit types never stamp timing; other types follow isTimingEnabled.
      boolean stamping = TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType()) ? false : this.isTimingEnabled();
      // Name, type, exit info and the sampled flag come from the transaction's current node, not
      // from the call argument.
      dispatchExitCall(tContext,
                      tContext.getTransaction(),
                      tContext.getExitPoints(),
                      tContext.getCurrentCall().getName(),
                      tContext.getCurrentCall().getExitPointType(),
                      tContext.getCurrentCall().getExitCallInfo(),
                      call,
                      duration,
                      this.hasThrownException(mee),
                      this.hasThreshold(),
                      this.getThreshold(),
                      this.getExitPointName(),
                      stamping,
                      tContext.getCurrentCall().isSampled());
    }
  }

  /**
   * Captures every value dispatchExitCall needs, so the exit can be recorded later without this
   * interceptor.
   */
  private ExitCallRecord buildExitCallRecord(MethodExecutionEnvironment mee, int duration, String resolvedKeyName, ExitCallInfo exitCallInfo)
  {
    ExitCallRecord outboundCallRecord = new ExitCallRecord();
    outboundCallRecord.exitPointType = this.getExitPointType();
    outboundCallRecord.customExitCallId = this.getThreshold();
    outboundCallRecord.hasCustomId = this.hasThreshold();
    outboundCallRecord.resolvedKey = resolvedKeyName;
    outboundCallRecord.exitPointName = this.getExitPointName();
    outboundCallRecord.exitCallInfo = exitCallInfo;
    outboundCallRecord.error = this.hasThrownException(mee);
    outboundCallRecord.duration = duration;
    boolean stamping = TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType()) ? false : this.isTimingEnabled();
    outboundCallRecord.stamping = stamping;
    return outboundCallRecord;
  }

  /**
   * Derived from the exit-point type through EnumUtil; subclasses may override it.
   */
  protected String getExitPointName()
  {
    return EnumUtil.nameOfOther(this.getExitPointType(), this.getExitPointType());
  }

  /**
   * Each aggregated call is replayed getCount times at its average duration; integer division
   * drops the remainder, so 100 ms over 3 calls gives three dispatches of 33.
   */
  public static void recordSnapshotExitCalls(TransactionContext3 ec)
  {
    int flowGuard = ConstantsHolder.flowGuard;

    TransactionContext tContext = TransactionMonitorService8.getInstance().getCurrentTransaction();
    // Without a transaction the context's exit calls are read; with one, its exit call list is
    // read.
    for (SnapshotExitCall call : tContext == null ? ec.getExitCalls() : ec.getExitCallList())
    {
      int averageDuration = call.getTimeTakenInMillis() / call.getCount();
      for (int i = 0; i < call.getCount(); ++i)
      {
        if (tContext == null)
        {
          dispatchExitCall(tContext,
                                     null,
                                     null,
                                     call.getToComponentId(),
                                     call.getType(),
                                     null,
                                     null,
                                     averageDuration,
                                     call.getErrorCount() > 0,
                                     call.getCustomExitPointId() != -1,
                                     call.getCustomExitPointId(),
                                     call.getExitPointName(),
                                     true,
                                     false);
          if (flowGuard == 0)
            continue;
        }
        dispatchExitCall(tContext,
                                    tContext.getTransaction(),
                                    tContext.getExitPoints(),
                                    call.getToComponentId(),
                                    call.getType(),
                                    null,
                                    null,
                                    averageDuration,
                                    call.getErrorCount() > 0,
                                    call.getCustomExitPointId() != -1,
                                    call.getCustomExitPointId(),
                                    call.getExitPointName(),
                                    true,
                                    false);
        if (flowGuard != 0)
          break;
      }
      if (flowGuard != 0)
        break;
    }
  }

  /**
   * Replays a stored record with no CallNode and no sampling; a null context gives a null
   * transaction, so dispatchExitCall takes its aggregator-only path.
   */
  public static void recordExitCallFromRecord(TransactionContext tContext, ExitCallRecord outboundCallRecord)
  {
     dispatchExitCall(tContext,
                                tContext != null ? tContext.getTransaction() : null, 
                                tContext != null ? tContext.getExitPoints() : null, 
                                outboundCallRecord.resolvedKey,
                                outboundCallRecord.exitPointType,
                                outboundCallRecord.exitCallInfo,
                                null,
                                outboundCallRecord.duration,
                                outboundCallRecord.error,
                                outboundCallRecord.hasCustomId,
                                outboundCallRecord.customExitCallId,
                                outboundCallRecord.exitPointName,
                                outboundCallRecord.stamping,
                                false);
  }

  /**
   * With a transaction, named exits go to the transaction metrics and the service aggregator, and
   * to exit-point metrics when the context's current node has metrics, while unnamed exits that
   * have exit info go to the transaction metrics only. Without a transaction, only the aggregator
   * is used. Any failure is logged as a warning and not rethrown.
   */
  public static void dispatchExitCall(TransactionContext tContext,
                                      MonitoredTransaction tx,
                                      List<ExitPointMatch> backEnds,
                                      String resolvedKeyName,
                                      TransactionExitPointType exitPointType,
                                      ExitCallInfo exitCallInfo,
                                      CallNode callNode,
                                      int duration,
                                      boolean error,
                                      boolean hasCustomId,
                                      long customExitCallId,
                                      String exitPointName,
                                      boolean stamping,
                                      boolean doSample)
  {
    int flowGuard = ConstantsHolder.flowGuard;

    try
    {
      // Any exception from this check is caught by the warning handler at the end.
      TransactionMonitorService8.getInstance().validateState();

      if (tx != null)
      {
        recorded:
        {
          if (resolvedKeyName != null)
          {
            // Custom types with an id use the detail variants: id 42 is shown as "42", while an id
            // of 0 still counts as custom but is shown by exit-point name.
            if ((exitPointType == TransactionExitPointType.CUSTOM || exitPointType == TransactionExitPointType.CUSTOM_ASYNC)
                && hasCustomId)
            {
              // Use the ID if specified.
              String displayName = (customExitCallId > 0) ? (customExitCallId + "") : exitPointName;

              tx.getMetrics().recordNamedExitCallWithDetail(resolvedKeyName, exitPointType, backEnds, displayName, stamping, duration, error, doSample, callNode);
              TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitCallWithSuffix(resolvedKeyName, exitPointType, backEnds, exitPointName, stamping, duration, error, doSample, callNode);

              if (flowGuard == 0)
                break recorded;
            }

            tx.getMetrics().recordNamedExitCall(resolvedKeyName, exitPointType, backEnds, stamping, duration, error, doSample, callNode);

            TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitCall(backEnds, resolvedKeyName, exitPointType, stamping, duration, error, doSample, callNode);

            if (!hasTransactionContext(tContext))
              break recorded;

            TransactionMonitorService8.getInstance().getExitPointMetrics().recordExitPoint(exitPointType, duration, error);

            if (flowGuard == 0)
              break recorded;
          }

          if (exitCallInfo != null)
          {
            if ((exitPointType == TransactionExitPointType.CUSTOM || exitPointType == TransactionExitPointType.CUSTOM_ASYNC)
                    && hasCustomId)
            {
              // Use the ID if specified.
              String displayName = (customExitCallId > 0) ? (customExitCallId + "") : exitPointName;

              tx.getMetrics().recordExitCallWithDetail(exitCallInfo, exitPointType, backEnds, displayName, stamping, duration, error, doSample, callNode);
              if (flowGuard != 0)
                tx.getMetrics().recordExitCall(exitCallInfo, exitPointType, backEnds, stamping, duration, error, doSample, callNode);
            }
            else
              tx.getMetrics().recordExitCall(exitCallInfo, exitPointType, backEnds, stamping, duration, error, doSample, callNode);
          }
        }

        // Debug logging skips database exits.
        if (!logger4.isDebugEnabled())
          return;
        if (DatabaseExitChecker.isDatabaseExit(exitPointType))
          return;

        logger4.debug(encodedStrings[26] + tx + encodedStrings[25] + stamping);

        if (flowGuard == 0)
            return;
      }

      // Outside a transaction, a NOT_SET id gets plain aggregation; any other id is aggregated
      // with a display-name suffix.
      if (customExitCallId == NOT_SET)
      {
        TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitCall(backEnds, resolvedKeyName, exitPointType, stamping, duration, error, doSample, callNode);

        if (flowGuard == 0)
          return;
      }

      // Display name = ID, if set. Otherwise, the exit point name.
      String displayName = (customExitCallId > 0) ? (customExitCallId + "") : exitPointName;
      TransactionMonitorService8.getInstance().getExitCallAggregator().recordExitCallWithSuffix(resolvedKeyName, exitPointType, backEnds, displayName, stamping, duration, error, doSample, callNode);

    }
    catch (Throwable t)
    {
      logger4.warn(encodedStrings[28] + (tx != null ? tx.getInternalName() : "") + encodedStrings[27] + exitPointType, t);
    }
  }

  /**
   * True only when the context has a current node that carries metrics.
   */
  private static boolean hasTransactionContext(TransactionContext transactionHook)
  {
    return transactionHook != null && transactionHook.getCurrentCall() != null && transactionHook.getCurrentCall().getMetrics() != null;
  }

  /**
   * Non-database exits log at debug level; database exits log only at trace level, gated by the
   * trace flag read at construction.
   */
  private void logExitDebug(String s)
  {
    if (!DatabaseExitChecker.isDatabaseExit(this.getExitPointType()))
    {
      logger4.debug(s);
      if (ConstantsHolder.flowGuard == 0)
        return;
    }

    if (traceLogging)
      logger4.trace(s);
  }


  /**
   * Does nothing in the lite edition or when the config reports capture for this type and node.
   * The done flag limits startSnapshot to once per node, and unnamed nodes are sealed before
   * capture.
   */
  protected void maybeCaptureSnapshot(TransactionContext transactionHook, CallNode call, MethodExecutionEnvironment mee)
  {
    if (AgentManager.getInstance().isLiteEdition()
            || TransactionMonitorService8.getInstance().getExitPointConfig().isCapturedFor(this.getExitPointType(), call))
      return;

    if (call.getName() != null)
    {
      if (call.getDone())
        return;

      this.startSnapshot(mee, transactionHook);
      call.setDone(true);

      if (ConstantsHolder.flowGuard == 0)
        return;
    }

    if (!call.getDone())
    {
      call.setSealed(true);
      this.startSnapshot(mee, transactionHook);
      call.setDone(true);
    }
  }

  protected void reportSnapshotExitCall(TransactionContext tContext, MethodExecutionEnvironment mee, SnapshotExitCall secs, CallNode call)
  {
    TransactionMonitorService8.getInstance().getSnapshotService().onExitCallEnd(tContext, secs, this.getExitPointType(), call);

    if (debugLogging)
      this.logExitDebug(encodedStrings[8] + mee + encodedStrings[9] + secs.getTimeTakenInMillis() +
                        encodedStrings[10] + this.getExitPointType());
  }

  /**
   * The target component comes from the service's current call node, not from mee. The sequence
   * counter joins the transaction's sequence prefix with the depth, or, without a transaction,
   * uses the context depth alone.
   */
  protected SnapshotExitCall createSnapshotExitCall(TransactionContext tContext, MethodExecutionEnvironment mee, int duration, TransactionInfo2 transactionInfo)
  {
    CallNode cc = TransactionMonitorService8.getInstance().getCurrentCallNode();
    TransactionContext ec = TransactionMonitorService8.getInstance().getCurrentContext();
    SnapshotExitCall call = new SnapshotExitCall();
    if (transactionInfo != null)
    {
      // One thrown exception counts as exactly one error; the detail text comes from
      // getErrorMessage.
      call.setErrorCount(1);
      call.setErrorDetails(this.getErrorMessage(transactionInfo));
    }

    call.setCallingMethod(mee.safeGetClassName() + "" + mee.getMethodName());

    String seqId = tContext != null ? tContext.getSequencePrefix() : null;
    int seqCount = tContext != null ? tContext.getDepth() : ec.getDepth();

    if (seqId != null)
    {
      call.setSnapshotSequenceCounter(seqId + "" + seqCount);
      if (ConstantsHolder.flowGuard != 0)
      call.setSnapshotSequenceCounter(String.valueOf(seqCount));
    }
    else
      call.setSnapshotSequenceCounter(String.valueOf(seqCount));

    // The time is left unset when timing is disabled.
    if (this.isTimingEnabled())
      call.setTimeTakenInMillis(duration);

    call.setToComponentId(cc.getName());
    call.setType(this.getExitPointType());
    call.setExitPointName(this.getExitPointName());
    return call;
  }

  protected boolean hasThrownException(MethodExecutionEnvironment mee)
  {
    return mee.getThrownException() != null;
  }

  protected String getErrorMessage(TransactionInfo2 transactionInfo)
  {
     return transactionInfo.getThreadName();
  }

  /**
   * Returns true (suppress) when the config's intercept flag is on for this type.
   * Non-snapshot-only types are never suppressed beyond that check; snapshot-only types are
   * suppressed when there is no collecting transaction or when the type is excluded from
   * snapshots.
   */
  protected boolean isExitSuppressed(TransactionContext transactionHook)
  {  
    if (TransactionMonitorService8.getInstance().getExitPointConfig().isInterceptEnabled(this.getExitPointType()))
      return true;

    if (!TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType()))
      return false;

    if (transactionHook == null || !transactionHook.isCollectingSnapshot())
    {
      if (traceLogging)
        logger4.trace(encodedStrings[13] + this.getExitPointType() + "");

      return true;
    }

    if (TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotExcluded(this.getExitPointType()))
      return true;

    return false;
  }

  protected boolean isTimingEnabled()
  {
    return this.isExitCallEnabled(); // reuse
  }

  /**
   * When false, exit info is resolved in beginInterception; subclasses returning true resolve it
   * in endInterception instead.
   */
  protected boolean isDeferred()
  {
    return false;
  }

  /**
   * Runs only when there is no transaction or context: a thread dump is reported when the agent
   * property is enabled and the type is not snapshot-only, and failures are logged at debug level.
   */
  protected void triggerStatusCheck()
  {
    try
    {
   	  if (TransactionMonitorService8.getInstance().getAgentProperties().isEnabled(encodedStrings[12])
        && !TransactionMonitorService8.getInstance().getExitPointConfig().isSnapshotOnly(this.getExitPointType()))
          ThreadDumpReporter.dumpThreadReport();
    }
    catch (Throwable t)
    {
        logger4.debug(encodedStrings[11], t);
    }
  }

  protected CallNode createContext(MethodExecutionEnvironment mee)
  {
    return new CallNode(this);
  }

  protected abstract boolean isExitCallEnabled();

  protected abstract boolean isSnapshotEnabled();

  protected abstract ExitPointProvider findCallContext(MethodExecutionEnvironment mee, TransactionContext3 taccess);

  protected abstract boolean isInterceptEnabled();

  protected abstract void startSnapshot(MethodExecutionEnvironment mee, TransactionContext transactionContext2);

  protected abstract void reportCall(MethodExecutionEnvironment mee, SnapshotExitCall secs);

  protected abstract TransactionExitPointType getExitPointType();

  @Override
  public int getPriority()
  {
    return 3000;
  }

  protected boolean isReportingEnabled()
  {
    return true;
  }

  /**
   * Consulted only for deferred interceptors, to capture a snapshot right after exit info is
   * resolved at the end.
   */
  protected boolean isSynchronousCapture()
  {
    return false;
  }

  /**
   * A one-character input has its character XORed with 0x59 here before decode applies its own
   * key.
   */
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x59;
    return chars;
  }

  // XOR-decodes the characters with a repeating five-value key.
  private static String decode(char[] chars)
  {
    // Works on the array in place; position i uses key index i % 5, so position 7 uses the third
    // key, 74.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 79;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 46;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
