package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.TransactionSnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallGraphState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.LoopReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionClock;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDetails;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.AbstractExecutionContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotPolicy2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;

import java.util.List;
import java.util.Map;

public interface TransactionContext extends TransactionContext3, ITransactionContext
{
    void attachRule(IMatchPointRule rule, String name);

	StackTraceElement[] getStackTrace();
	void setStackTrace(StackTraceElement[] trace);
	
    List<IMatchPointRule> getMatchPointRules();
    List<String> getMatchPointNames();

    long getStartTime();

    void setStartTime(long startTime);
    
    AbstractTransactionInterceptor getCallContext();
    void setCallContext(AbstractTransactionInterceptor callContext);
    

    boolean isAsync();

    void setAsync(boolean isAsync);

    boolean isCompleted();
    void setCompleted(boolean isCompleted);

    Object getPayload();
    void setPayload(Object payload);

	HttpRequestInfo2 getHttpRequest();

	void setHttpRequest(HttpRequestInfo2 httpRequest);

	/**
	 * @return Returns the request parameter map for the request of this transaction.
	 */
	Map<String,String[]> getParameters();

	void setParameters(Map<String,String[]> params);

    /**
     * The URI of the request associated with the transaction.
     */
    public String getRequestUri();

    public void setRequestUri(String requestUri);

    public Object getResponse();

    public void setResponse(Object response);

	public TransactionContext3 getParent();
	/** The transaction this one continues from (a resumed or joined child). */
	void setParent(ITransactionContext parent);
	

	void setAttachment(Object attachment);
	Object getAttachment();

    void recordTiming(long timing, TransactionMonitorHandle handle);

    boolean isSampled();

    void setSampled(boolean sampled);

    int getDepth();

    /** The id the context was numbered with when it was created. */
    int getDepth3();

	void setRoot(boolean isRoot);

	boolean isRoot();
	
    /**
     * Gets the servlet match rule.
     */
    ServletMatchRule getServletRule();
    void setServletRule(ServletMatchRule rule);
    
    /** Determines the entry point type for the transaction. */
    TransactionEntryPointType getEntryPointType();

    BusinessTransactionType getTransactionType();

    /** The exit points the transaction passed through, in call order. */
    List<ExitPointMatch> getExitPoints();
    void setExitPoints(List<ExitPointMatch> exitPoints);

    /** Starts a snapshot of the transaction for the named policy. */
    SnapshotRecorder createSnapshotRecorder(String policyName, String sessionInfo, TransactionSnapshotService service);
    SnapshotRecorder getSnapshotRecorder();
    void setSnapshotRecorder(SnapshotRecorder recorder);
    boolean hasSnapshot();
    boolean isSnapshotEnabled();
    void setSnapshotCaptured(boolean captured);

    boolean isDiscarded();
    boolean isSkipped();
    void setActive(boolean active);

    MonitoredTransaction getTransaction();
    /** The business transaction whose entry point started this context. */
    MonitoredTransaction getEntryPoint();
    String getTransactionName();
    String getInstrumentationId();
    String getSequencePrefix();
    boolean isDiagnosticsEnabled();
    boolean isTimed();
    RequestUserExperience getUserExperience();
    void setUserExperience(RequestUserExperience experience);

    /** The id the transaction is correlated by across tiers, or null before one was assigned. */
    String getCorrelationId();
    void setCorrelationId(String correlationId);

    boolean isStopped();
    boolean isSuspended();
    boolean isDisabled();
    boolean isErrorReported();
    void setErrorReported(boolean reported);
    boolean isCollectingSnapshot();
    boolean isInSlowSession();
    boolean isInDiagnosticSession();

    /** The GUID of the request the transaction serves. */
    String getRequestGUID();
    EUMRequestContext getEumContext();
    void setEumContext(EUMRequestContext eumContext);

    /** The errors recorded against the transaction, or null while there are none. */
    List<TransactionInfo2> getErrors();
    void addError(TransactionInfo2 error);

    /** The key the parent transaction is registered under, for a transaction resumed from it. */
    String getParentKey();
    void setParentKey(String parentKey);
    void setDetailString(String detail);

    boolean isTracked();
    void setTracked(boolean tracked);

    TransactionKey getKey();
    void setKey(TransactionKey key);

    /** The rule the transaction's exit calls are correlated by, attached when its first header is built. */
    ExitPointRule getExitPointRule();
    void setExitPointRule(ExitPointRule rule);

    /** The call the transaction's entry was detected on, and the handle's call it replaced (restored at the end). */
    Toggleable getCallInfo();
    void setCallInfo(Toggleable callInfo);
    Toggleable getPreviousState();

    /** Whether the transaction's entry has ended, and whether it is running on its thread. */
    boolean isEnded();
    void setEnded(boolean ended);
    boolean isRunning();
    void setRunning(boolean running);

    /** Socket I/O seen while the transaction ran: operations, time taken and bytes, per direction. */
    boolean hasSocketMetrics();
    int getSocketReadCount();
    long getSocketReadTime();
    long getSocketReadBytes();
    int getSocketWriteCount();
    long getSocketWriteTime();
    long getSocketWriteBytes();

    /** Times the transaction from its start to its end and records its metrics and result. */
    SnapshotPolicy2 getHandler();

    /** Marks the business transaction as a background one (as the threshold manager does by its response time). */
    void setBackground(boolean background);

    /** The correlation header the transaction was started from, handed on to its outgoing calls and its key. */
    String getCorrelationHeader();
    void setCorrelationHeader(String header);

    /** Whether the header the transaction was correlated from suppressed transaction detection downstream; its own headers carry it on. */
    boolean isSuppressed();
    void setSuppressed(boolean suppressed);

    /** Whether the stall monitor found the transaction stalled (its snapshot recorder was marked so). */
    boolean isStalled();

    /** Hotspot capture asked for the transaction's business transaction, the snapshot name it records under, and whether CPU time is collected. */
    boolean isHotspotRequested();
    void setHotspotRequested(boolean requested);
    String getHotspotSnapshotName();
    void setHotspotSnapshotName(String name);
    boolean isCpuCollectionEnabled();
    void setCpuCollectionEnabled(boolean enabled);

    /** What the correlation header the transaction continues carried, handed on in the headers of its own exit calls:
     *  the skip value, the visible match point, the position key (prefix of its calls' positions) and the diagnostics flag. */
    String getSkipValue();
    void setSkipValue(String skipValue);
    String getVisibleMatchPoint();
    void setVisibleMatchPoint(String matchPoint);
    String getPositionKey();
    void setPositionKey(String positionKey);
    void setDiagnosticsEnabled(boolean enabled);

    /** Whether the correlation header was already injected into the request, and whether the snapshot's exit call limit was reached (warned once). */
    boolean isCorrelationInjected();
    void setCorrelationInjected(boolean injected);
    boolean isExitCallLimitReached();
    void setExitCallLimitReached(boolean reached);

    /** The GUID of the request, as the correlation the transaction continues carried it. */
    void setRequestGUID(String requestGUID);

    /** The stall monitor's message for the threshold the transaction stalled past, the result of classifying its
     *  response time against the thresholds, and the length of the request body it read. */
    String getStallMessage();
    void setStallMessage(String message);
    ThresholdComparison getThresholdResult();
    void setThresholdResult(ThresholdComparison result);
    int getContentLength();
    void setContentLength(int length);

    /** The call the transaction's error was recorded in (cleared when the error is cleared). */
    CallNode getErrorSegment();
    void setErrorSegment(CallNode segment);

    /** Whether the response was handled by the application, and the service endpoint the transaction passed. */
    boolean isResponseHandled();
    void setResponseHandled(boolean handled);
    long getServiceEndpointId();
    void setServiceEndpointId(long serviceEndpointId);

    /** Whether the context was joined to a transaction it continues (created by the tracker for it). */
    boolean isJoined();
    void setJoined(boolean joined);

    /** Whether the transaction entered through a messaging entry point. */
    boolean isMessaging();

    /** Lets go of what the ended transaction holds: its key's reference (the key stays cached while referenced). */
    void release();

    /** The registry the transaction's exit calls are resolved in (the transaction manager's). */
    ExitCallRegistry getExitCallRegistry();

    /** What the custom-transaction detector defines the transaction by, kept for its key: the description (the key
     *  string), the match pattern, whether it matches by regex (forced), whether it is enabled, whether it captures
     *  (tracking session), and the URI it was matched on. */
    String getDescription();
    void setDescription(String description);
    String getPattern();
    void setPattern(String pattern);
    boolean isForced();
    void setForced(boolean forced);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    boolean isCaptureEnabled();
    void setCaptureEnabled(boolean enabled);
    String getMatchedUri();
    void setMatchedUri(String uri);

    /** The business transaction whose custom async exit forked the thread this context continues it on (set from
     *  the exit's entry when the forked run begins); async exits started here are attributed to it. */
    void addForkingPoint(MonitoredTransaction forkedFrom);
    MonitoredTransaction getAsyncTransaction();

    /** Slow-session capture: whether the context's snapshot is a slow-session one, whether an in-flight slow
     *  session asked for it, the session's info and timestamp (labels of its snapshot). */
    boolean isSlowSessionSnapshot();
    boolean isInflightSlowSession();
    String getSlowSessionInfo();
    String getSlowSessionTimestamp();

    /** The id a diagnostic session gave the snapshot the transaction records into, if any. */
    boolean hasDiagnosticSnapshotId();
    String getDiagnosticSnapshotId();

    /** The clock the transaction's snapshot and end-user times are read from. */
    TransactionClock getTimeInfo();
    TransactionClock getEndTimeProvider();

    /** What the snapshot segment of the transaction carries: the request it serves, the offset of its call stack,
     *  the segment and activity details. */
    AbstractExecutionContext getRequestInfo();
    int getCallStackOffset();
    Object getSegmentDetails();
    Object getActivityDetails();

    /** Whether the transaction marks its calls for snapshot capture (set when its business transaction matched an id). */
    boolean isTagged();
    void setTagged(boolean tagged);
    CallStackMode getCallStack();
    /** The transaction's call-graph state: the call stacks attached to it (created on first use). */
    CallGraphState getCallGraphState();
    void setCallStack(CallStackMode mode);

    /** Loop reporting: whether passes through watched loop methods are counted for the transaction, and their counter. */
    boolean isLoopReportingEnabled();
    LoopReporter getLoopReporter();

    /** Whether an on-demand snapshot was asked for the transaction, and the async marker a custom async exit left on it. */
    boolean isSnapshotRequested();
    Object getAsyncMarker();

    /** The interceptors that attached themselves to the transaction (activity consumers). */
    List<AbstractTransactionInterceptor> getInterceptorChain();

    /** Correlation: whether the transaction is a duplicate (its diagnostics not handed on) and whether it matches a baseline. */
    boolean isDuplicate();
    boolean isBaselineMatching();

    /** What the transaction tells about its business transaction, and that transaction's id. */
    TransactionDetails getTransactionInfo();
    long getBusinessTransactionId();
    /** Whether an error is monitored by this (enabled HTTP) transaction. */
    boolean isMonitored(TransactionInfo2 error);

    /** Whether exit-call statistics and call capture are switched off for the transaction. */
    boolean isStatsDisabled();
    boolean isCaptureDisabled();
    /** @return whether the transaction is a background one, outside the per-transaction slow snapshot limits */
    boolean isRestricted();

    /** The SQL analytics maps gathered for the transaction. */
    boolean hasSqlAnalytics();
    List<Map> getSqlAnalyticsMaps();

    /** Whether a JDBC connection's URL may be looked up through the driver metadata. */
    boolean isMetaDataUrlLookupEnabled();

    /** The execution context (invoked object, class, method, arguments) the transaction's entry was detected on. */
    ExecutionContext getContext();

    /** The tracker that follows the transaction (set when it was begun for a named or joined transaction). */
    void setPolicy(TransactionTracker tracker);

    /** The exit-call sequence and the business transaction continued, where the next correlation header is built. */
    CorrelationEntry getEntry();

    /** Whether the transaction is inside a JNDI initial-context call, and inside a naming-manager lookup. */
    boolean isEntered();
    void setEntered(boolean entered);
    boolean isInNamingLookup();
    void setInNamingLookup(boolean inLookup);

    /** Marks the transaction as slow before it is reported, with the threshold it was found slow by. */
    boolean isPrimaryMark();
    void setPrimaryMark(boolean marked);
    String getMarkLabel();
    void setMarkLabel(String label);

    /** Whether the transaction was correlated by a custom correlation value, and whether it was aborted. */
    boolean isCorrelated();
    void setCorrelated(boolean correlated);
    boolean isAborted();
    void setAborted(boolean aborted);

    /** Whether the context runs for a business transaction (its metrics are recorded). */
    boolean isBusinessTransaction();

    /** Headers gathered for the transaction (name to value), created on first use. */
    Map<String, String> getHeaders();
}
