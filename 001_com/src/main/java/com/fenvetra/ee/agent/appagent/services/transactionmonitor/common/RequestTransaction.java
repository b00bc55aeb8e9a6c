/*
 * Holds the state of one request as the agent follows it: the entry-point and business-transaction
 * types, the match rules and names attached to it, the HTTP request data, the monitored
 * transaction, a snapshot recorder and many flags. It adds these to the exit-call tracking
 * inherited from DelegatingExitCallTracker. Each instance takes its id from a shared static
 * counter. recordTiming schedules expiry on a shared ExpiringEntryScheduler, and purge records
 * teardown on a shared PurgeEventReporter; both are created lazily. Log text comes from
 * messageTable, which is filled when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ITransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.AbstractExecutionContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.TransactionSnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CurrentRequestContext.PurgeReason;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.spi.TimingSnapshot;
import org.apache.log4j.Logger;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestTransaction extends DelegatingExitCallTracker implements TransactionContext {
    private AbstractTransactionInterceptor metricsContext;
    /**
     * Every debug message in this class is guarded by LOG.isDebugEnabled(), so no log strings are
     * built while debug logging is off.
     */
    static final Logger LOG = Logger.getLogger(xorToString(toXorChars("")));
    /**
     * 60 * 1000 = 60000 ms, the lease that recordTiming uses whenever it is given zero or a
     * negative value.
     */
    static final long DEFAULT_TIMEOUT_MS = 60 * 1000;
    /**
     * Backs both isSampled/setSampled and isEnabled/setEnabled, and isDisabled returns its
     * negation. It starts false, so a new request reports itself disabled until one of the setters
     * is called.
     */
    private boolean enabled = false;
    /**
     * When debug logging is off, purge writes a warning only if clock.getMinTime() is a multiple
     * of this value. For example, 30 logs a warning and 31 does not.
     */
    static final long WARN_EVERY = 10;
    private TransactionEntryPointType entryPointType;
    private BusinessTransactionType businessTransactionType;
    /**
     * matchPointRules and matchPointNames are parallel lists: attachRule appends to both together,
     * so entry i of one belongs with entry i of the other. Neither list is ever reassigned.
     */
    private final List<IMatchPointRule> matchPointRules = new ArrayList<IMatchPointRule>(2);
    private final List<String> matchPointNames = new ArrayList<String>(2);
    /**
     * Filled on first use by getConfiguration from ConfigurationRegistry.getSliceProvider(), then
     * reused.
     */
    static SliceProvider configuration;
    /**
     * Shared by all instances; each constructor takes the next value from it into the final id
     * field, which getDepth3 returns.
     */
    private static final ConcurrentInteger idGenerator = new ConcurrentInteger(1);
    /**
     * Created on first purge by initPurgeManager, then shared by every request.
     */
    private static PurgeEventReporter purgeManager;
    /**
     * Created on first recordTiming by initRequestTracker, then shared by every request.
     */
    private static ExpiringEntryScheduler requestTracker;
    static ConfigurationRegistry scheduler;
    /**
     * Read only by purge, to choose which purges are reported at warn level.
     */
    private static TimingSnapshot clock = new MutableLong();
    private StackTraceElement[] stackTrace;
    private Object payload;
    private long timestamp;
    /**
     * Set through setCompleted and printed by toString only when true.
     */
    private boolean ignoreFlag;
    /**
     * Backs isAsync/setAsync; it is false by default, and the two-argument constructor sets it
     * false explicitly.
     */
    private boolean flagged;
    private final int id;
    /**
     * Backs isRoot/setRoot.
     */
    private boolean closed;
    /**
     * Holds whatever setResponse stored; getResponse returns it.
     */
    private Object callbackData;
    private HttpRequestInfo2 httpRequest;
    private String requestUrl;
    /**
     * Holds the object passed to setAttachment.
     */
    private Object result;
    private Map<String, String[]> parameterMap;
    private ServletMatchRule servletMatchRule;
    /**
     * Final list; setExitPoints replaces its contents, not the reference, so a list obtained
     * earlier from getExitPoints sees the new entries.
     */
    private final List<ExitPointMatch> exitPoints = new ArrayList<ExitPointMatch>(2);
    private SnapshotRecorder snapshotRecorder;
    private boolean snapshotCaptured;
    /**
     * True by default; isDiscarded becomes true only after setActive(false).
     */
    private boolean active = true;
    /**
     * When null, isSkipped is true, isBusinessTransaction is false, the name getters return null,
     * and setBackground does nothing.
     */
    private MonitoredTransaction transaction;
    private RequestUserExperience userExperience;
    private String correlationId;
    private String requestGUID;
    private EUMRequestContext eumContext;
    /**
     * Stays null until the first addError, so getErrors can return null.
     */
    private List<TransactionInfo2> errors;
    private String parentKey;
    private String detail;
    private boolean tracked;
    private TransactionKey key;
    private SnapshotPolicy2 handler;
    private ITransactionContext parentTransaction;
    /**
     * running starts true and ended starts false; each changes only through its setter.
     */
    private boolean ended, running = true;
    private Toggleable callInfo, previousState;
    private ExitPointRule exitPointRule;
    private String correlationHeader;
    private boolean suppressed, hotspotRequested, cpuCollectionEnabled, correlationInjected, exitCallLimitReached;
    private String hotspotSnapshotName, skipValue, visibleMatchPoint, positionKey;
    private boolean stopped, suspended, errorReported, diagnosticsEnabled, inSlowSession, inDiagnosticSession;
    private String stallMessage;
    private ThresholdComparison thresholdResult;
    private int contentLength;
    private CallNode errorSegment;
    private boolean responseHandled, joined;
    private long serviceEndpointId;
    private String description, pattern, matchedUri;
    private boolean forced, captureEnabled;
    private MonitoredTransaction asyncTransaction;
    private TransactionTracker policy;
    private boolean slowSessionSnapshot, inflightSlowSession, loopReportingEnabled, snapshotRequested, duplicate, baselineMatching, statsDisabled, captureDisabled, metaDataUrlLookupEnabled;
    private String slowSessionInfo, slowSessionTimestamp, diagnosticSnapshotId;
    private AbstractExecutionContext requestInfo;
    private int callStackOffset;
    private Object segmentDetails, activityDetails, asyncMarker;
    private LoopReporter loopReporter;
    private List<AbstractTransactionInterceptor> interceptorChain;
    private List<Map> sqlAnalyticsMaps;
    private boolean entered, inNamingLookup, primaryMark, correlated, aborted;
    private String markLabel;
    private Map<String, String> headers;
    private boolean tagged;
    private CallStackMode callStack;
    private CallGraphState callGraphState;

    /**
     * Leaves the entry-point and transaction types null; toString then omits the entry-point part
     * and isMessaging returns false.
     */
    public RequestTransaction() {
        this.id = idGenerator.getAndIncrement();
    }

    public RequestTransaction(TransactionEntryPointType entryPointType, BusinessTransactionType txnType) {
        this.entryPointType = entryPointType;
        this.businessTransactionType = txnType;
        this.flagged = false;
        this.id = idGenerator.getAndIncrement();
    }

    public TransactionEntryPointType getEntryPointType() {
        return entryPointType;
    }

    public BusinessTransactionType getTransactionType() {
        return businessTransactionType;
    }

    /**
     * Appends to both lists in one step to keep them aligned. Duplicates are kept, and a null rule
     * or name is stored as given.
     */
    public void attachRule(IMatchPointRule rule, String matchPtName) {
        matchPointRules.add(rule);
        matchPointNames.add(matchPtName);
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * @return the match point rules
     */
    public List<IMatchPointRule> getMatchPointRules() {
        return matchPointRules;
    }

    /**
     * @return the match point names
     */
    public List<String> getMatchPointNames() {
        return matchPointNames;
    }

    /**
     * @return the timestamp
     */
    public long getStartTime() {
        return timestamp;
    }

    /**
     * @param timestamp
     *            the timestamp to set
     */
    public void setStartTime(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the call context
     */
    public AbstractTransactionInterceptor getCallContext() {
        return metricsContext;
    }

    public void setCallContext(AbstractTransactionInterceptor callContext) {
        this.metricsContext = callContext;
    }

    /**
     * @return the async flag
     */
    public boolean isAsync() {
        return flagged;
    }

    /**
     * @param ignored
     *            the ignored to set
     */
    public void setAsync(boolean ignored) {
        this.flagged = ignored;
    }

    /**
     * @return whether any match point name has been attached
     */
    public boolean isCompleted() {
        // True as soon as attachRule has been called at least once, since that is the only place
        // names are added.
        return !matchPointNames.isEmpty();
    }

    /**
     * @param completed
     *            the completed to set
     */
    public void setCompleted(boolean completed) {
        this.ignoreFlag = completed;
    }

    /**
     * @return the payload
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * @param payload
     *            the payload to set
     */
    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * @return the request
     */
    public HttpRequestInfo2 getHttpRequest() {
        return httpRequest;
    }

    /**
     * @param httpRequest
     *            the request to set
     */
    public void setHttpRequest(HttpRequestInfo2 httpRequest) {
        this.httpRequest = httpRequest;
    }

    /**
     * @return the parameters
     */
    public Map<String, String[]> getParameters() {
        return this.parameterMap;
    }

    public void setParameters(Map<String, String[]> parameters) {
        this.parameterMap = parameters;
    }

    /**
     * @return the requestUri
     */
    public String getRequestUri() {
        return requestUrl;
    }

    /**
     * @param requestUri
     *            the requestUri to set
     */
    public void setRequestUri(String requestUri) {
        this.requestUrl = requestUri;
    }

    /**
     * @return the response
     */
    public Object getResponse() {
        return callbackData;
    }

    /**
     * @param response
     *            the response to set
     */
    public void setResponse(Object response) {
        this.callbackData = response;
    }

    /**
     * @return the parent
     */
    public TransactionContext3 getParent() {
        return delegate;
    }

    public void setParent(ITransactionContext parent) {
        this.parentTransaction = parent;
    }

    public void setAttachment(Object result) {
        this.result = result;

        // Logs only when debug is on and the attachment is non-null; the message includes
        // this.toString(), which looks up the AgentRuntime handle.
        if (LOG.isDebugEnabled() && result != null) {
            LOG.debug(messageTable[11] + result.toString() + messageTable[12] + this.toString());
        }
    }

    public Object getAttachment() {
        return result;
    }

    public void recordTiming(long leaseDt, TransactionMonitorHandle handle) {
        // This unsynchronized check skips the class lock once the tracker exists;
        // initRequestTracker checks again under the lock.
        if (requestTracker == null) {
            initRequestTracker();
        }

        if (handle == null) {
            // A null handle falls back to the runtime's current handle, so callers may pass null.
            handle = AgentRuntime.getInstance().getHandle();
        }

        // Zero and negative leases are treated alike. For example, recordTiming(0, null) schedules
        // this request for 60000 ms under the runtime's handle, while recordTiming(5000, h) uses
        // 5000 ms and h as given.
        if (leaseDt <= 0) {
            leaseDt = DEFAULT_TIMEOUT_MS;
        }

        // Hands this request, with its handle and lease, to the shared tracker, which keeps it
        // until the lease runs out.
        requestTracker.schedule(this, handle, leaseDt);

        if (LOG.isDebugEnabled()) {
            LOG.debug(messageTable[8] + this.toString() + messageTable[9] + Long.toString(leaseDt) + messageTable[10]);
        }
    }

    /**
     * @return the sampled
     */
    public boolean isSampled() {
        return enabled;
    }

    /**
     * @param sampled
     *            the sampled to set
     */
    public void setSampled(boolean sampled) {
        this.enabled = sampled;
    }

    // Teardown
    public void purge(PurgeReason reason) {
        // Passes a null expiry entry through to the two-argument form.
        purge(reason, null);
    }

    public void purge(PurgeReason reason, ExpirableRequestEntry expire) {
        if (purgeManager == null) {
            initPurgeManager();
        }

        // The event is recorded before any logging, so it is kept even when the log message comes
        // out null.
        purgeManager.record(this, expire, reason);

        if (LOG.isDebugEnabled()) {
            LOG.debug(this.describePurge(reason, this));
        } else if (clock.getMinTime() % WARN_EVERY == 0) {
            LOG.warn(this.describePurge(reason, this));
        }
    }

    private String describePurge(PurgeReason reason, RequestTransaction tx) {
        String result = null;

        // Only timeout and invalidAffinity build a message, each wrapping tx.toString() between
        // two table entries; any other reason leaves the result null. Both call sites pass this as
        // tx.
        switch (reason) {
            case timeout:
                result = tx.messageTable[8] + tx.toString() + tx.messageTable[13];

                break;
            case invalidAffinity:
                result = tx.messageTable[14] + tx.toString() + tx.messageTable[15];

                break;
        }

        return result;
    }

    /**
     * synchronized together with the inner null check, so that concurrent first calls still create
     * only one tracker.
     */
    private static synchronized void initRequestTracker() {
        if (requestTracker == null) {
            requestTracker = new ExpiringEntryScheduler();
        }
    }

    /**
     * Uses the same lock-and-recheck pattern as initRequestTracker, so only one PurgeEventReporter
     * is created.
     */
    private static synchronized void initPurgeManager() {
        if (purgeManager == null) {
            purgeManager = new PurgeEventReporter();
        }
    }

    /**
     * Package-private; fills the static scheduler from ConfigurationRegistry.getScheduler() the
     * first time it runs, and later calls do nothing.
     */
    static synchronized void initScheduler() {
        if (scheduler == null) {
            scheduler = ConfigurationRegistry.getScheduler();
        }
    }

    private static SliceProvider getConfiguration() {
        // Fetches the provider only while the cached field is null; getConfigurationAccessor
        // exposes the result to the package.
        if (configuration == null) {
            configuration = ConfigurationRegistry.getSliceProvider();
        }

        return configuration;
    }

    public int getDepth3() {
        return id;
    }

    public boolean isRoot() {
        return closed;
    }

    public void setRoot(boolean root) {
        this.closed = root;
    }

    public void setServletRule(ServletMatchRule rule) {
        servletMatchRule = rule;
    }

    public ServletMatchRule getServletRule() {
        return servletMatchRule;
    }

    public List<ExitPointMatch> getExitPoints() { return exitPoints; }
    public void setExitPoints(List<ExitPointMatch> points) {
        // Clears the list first, so passing getExitPoints() itself leaves it empty. A null
        // argument makes addAll throw after the list has already been cleared.
        exitPoints.clear();
        exitPoints.addAll(points);
    }
    public SnapshotRecorder createSnapshotRecorder(String policyName, String sessionInfo, TransactionSnapshotService service) {
        // The header name is taken from the EUM context when one is attached and is null
        // otherwise.
        String header = eumContext != null ? eumContext.getHeaderName() : null;
        SnapshotRecorder recorder = new SnapshotRecorder(this, policyName, sessionInfo, service, null, header);
        if (eumContext != null) {
            // Sets the EUM context's flag for this policy name to false. The new recorder is not
            // stored; setSnapshotRecorder must be called before isSnapshotEnabled reports it.
            eumContext.setFlag(policyName, false);
        }
        return recorder;
    }
    public SnapshotRecorder getSnapshotRecorder() { return snapshotRecorder; }
    public void setSnapshotRecorder(SnapshotRecorder recorder) { this.snapshotRecorder = recorder; }
    public boolean hasSnapshot() { return snapshotCaptured; }
    /**
     * isSnapshotEnabled depends only on whether a recorder is present, while isCollectingSnapshot
     * also requires the captured flag.
     */
    public boolean isSnapshotEnabled() { return snapshotRecorder != null; }
    public void setSnapshotCaptured(boolean captured) { this.snapshotCaptured = captured; }
    public boolean isCollectingSnapshot() { return snapshotCaptured && snapshotRecorder != null; }
    public boolean isDiscarded() { return !active; }
    public boolean isSkipped() { return transaction == null; }
    public void setActive(boolean active) { this.active = active; }
    public MonitoredTransaction getTransaction() { return transaction; }
    public MonitoredTransaction getEntryPoint() { return transaction; }
    public void setTransaction(MonitoredTransaction transaction) { this.transaction = transaction; }
    public String getTransactionName() { return transaction != null ? transaction.getDisplayName() : null; }
    public String getInstrumentationId() { return transaction != null ? transaction.getInternalName() : null; }
    public String getSequencePrefix() { return correlationId; }
    public boolean isDiagnosticsEnabled() { return diagnosticsEnabled; }
    /**
     * True once setStartTime has stored a positive value; a start time of 0 counts as not timed.
     */
    public boolean isTimed() { return timestamp > 0; }
    public RequestUserExperience getUserExperience() { return userExperience; }
    public void setUserExperience(RequestUserExperience experience) { this.userExperience = experience; }
    public String getCorrelationId() { return correlationId; }
    public void setCorrelationId(String correlationId) { this.correlationId = correlationId; }
    public boolean isStopped() { return stopped; }
    public boolean isSuspended() { return suspended; }
    public boolean isDisabled() { return !enabled; }
    public boolean isErrorReported() { return errorReported; }
    public void setErrorReported(boolean reported) { this.errorReported = reported; }
    public boolean isInSlowSession() { return inSlowSession; }
    public boolean isInDiagnosticSession() { return inDiagnosticSession; }
    public String getRequestGUID() { return requestGUID; }
    public void setRequestGUID(String requestGUID) { this.requestGUID = requestGUID; }
    public EUMRequestContext getEumContext() { return eumContext; }
    public void setEumContext(EUMRequestContext eumContext) { this.eumContext = eumContext; }

    public List<TransactionInfo2> getErrors() { return errors; }
    public void addError(TransactionInfo2 error) {
        // The list is created lazily with capacity 2, on the first error.
        if (errors == null) {
            errors = new ArrayList<TransactionInfo2>(2);
        }
        errors.add(error);
    }
    public String getParentKey() { return parentKey; }
    public void setParentKey(String parentKey) { this.parentKey = parentKey; }
    public void setDetailString(String detail) { this.detail = detail; }
    public boolean isTracked() { return tracked; }
    public void setTracked(boolean tracked) { this.tracked = tracked; }
    public TransactionKey getKey() { return key; }
    public void setKey(TransactionKey key) { this.key = key; }

    public ExitPointRule getExitPointRule() { return exitPointRule; }
    public void setExitPointRule(ExitPointRule rule) { this.exitPointRule = rule; }
    public Toggleable getCallInfo() { return callInfo; }
    public void setCallInfo(Toggleable callInfo) { this.callInfo = callInfo; }
    public Toggleable getPreviousState() { return previousState; }
    public void setPreviousState(Toggleable previousState) { this.previousState = previousState; }
    public boolean isEnded() { return ended; }
    public void setEnded(boolean ended) { this.ended = ended; }
    public boolean isRunning() { return running; }
    public void setRunning(boolean running) { this.running = running; }
    // a request's socket I/O is what its call recorded
    public boolean hasSocketMetrics() { CallNode c = getCurrentCall(); return c != null && c.hasSocketMetrics(); }
    /**
     * Each socket getter reads the current call node and returns 0 when there is none.
     */
    public int getSocketReadCount() { CallNode c = getCurrentCall(); return c != null ? c.getSocketReadCount() : 0; }
    public long getSocketReadTime() { CallNode c = getCurrentCall(); return c != null ? c.getSocketReadTime() : 0L; }
    public long getSocketReadBytes() { CallNode c = getCurrentCall(); return c != null ? c.getSocketReadBytes() : 0L; }
    public int getSocketWriteCount() { CallNode c = getCurrentCall(); return c != null ? c.getSocketWriteCount() : 0; }
    public long getSocketWriteTime() { CallNode c = getCurrentCall(); return c != null ? c.getSocketWriteTime() : 0L; }
    public long getSocketWriteBytes() { CallNode c = getCurrentCall(); return c != null ? c.getSocketWriteBytes() : 0L; }
    public String getCorrelationHeader() { return correlationHeader; }
    public void setCorrelationHeader(String header) { this.correlationHeader = header; }
    public boolean isSuppressed() { return suppressed; }
    public void setSuppressed(boolean suppressed) { this.suppressed = suppressed; }
    public void setBackground(boolean background) { if (transaction != null) transaction.setBackground(background); }
    /**
     * True only when a recorder exists and reports a delayed deep dive.
     */
    public boolean isStalled() { return snapshotRecorder != null && snapshotRecorder.getDelayedDeepDive(); }
    public boolean isHotspotRequested() { return hotspotRequested; }
    public void setHotspotRequested(boolean requested) { this.hotspotRequested = requested; }
    public String getHotspotSnapshotName() { return hotspotSnapshotName; }
    public void setHotspotSnapshotName(String name) { this.hotspotSnapshotName = name; }
    public boolean isCpuCollectionEnabled() { return cpuCollectionEnabled; }
    public void setCpuCollectionEnabled(boolean enabled) { this.cpuCollectionEnabled = enabled; }
    public String getSkipValue() { return skipValue; }
    public void setSkipValue(String skipValue) { this.skipValue = skipValue; }
    public String getVisibleMatchPoint() { return visibleMatchPoint; }
    public void setVisibleMatchPoint(String matchPoint) { this.visibleMatchPoint = matchPoint; }
    public String getPositionKey() { return positionKey; }
    public void setPositionKey(String positionKey) { this.positionKey = positionKey; }
    public void setDiagnosticsEnabled(boolean enabled) { this.diagnosticsEnabled = enabled; }
    public boolean isCorrelationInjected() { return correlationInjected; }
    public void setCorrelationInjected(boolean injected) { this.correlationInjected = injected; }
    public boolean isExitCallLimitReached() { return exitCallLimitReached; }
    public void setExitCallLimitReached(boolean reached) { this.exitCallLimitReached = reached; }
    public String getStallMessage() { return stallMessage; }
    public void setStallMessage(String message) { this.stallMessage = message; }
    public ThresholdComparison getThresholdResult() { return thresholdResult; }
    public void setThresholdResult(ThresholdComparison result) { this.thresholdResult = result; }
    public int getContentLength() { return contentLength; }
    public void setContentLength(int length) { this.contentLength = length; }
    public CallNode getErrorSegment() { return errorSegment; }
    public void setErrorSegment(CallNode segment) { this.errorSegment = segment; }
    public boolean isResponseHandled() { return responseHandled; }
    public void setResponseHandled(boolean handled) { this.responseHandled = handled; }
    public long getServiceEndpointId() { return serviceEndpointId; }
    public void setServiceEndpointId(long serviceEndpointId) { this.serviceEndpointId = serviceEndpointId; }
    public boolean isJoined() { return joined; }
    public void setJoined(boolean joined) { this.joined = joined; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPattern() { return pattern; }
    public void setPattern(String pattern) { this.pattern = pattern; }
    public boolean isForced() { return forced; }
    public void setForced(boolean forced) { this.forced = forced; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isCaptureEnabled() { return captureEnabled; }
    public void setCaptureEnabled(boolean enabled) { this.captureEnabled = enabled; }
    public String getMatchedUri() { return matchedUri; }
    public void setMatchedUri(String uri) { this.matchedUri = uri; }
    /**
     * Overwrites any earlier forking point, so only the most recent one is kept.
     */
    public void addForkingPoint(MonitoredTransaction forkedFrom) { this.asyncTransaction = forkedFrom; }
    public MonitoredTransaction getAsyncTransaction() { return asyncTransaction; }
    /**
     * Builds a new entry on each call. For example, with an async transaction whose id is 42, the
     * second part is Long 42; with none, it is null.
     */
    public CorrelationEntry getEntry() { return new CorrelationEntry(getSequence(), asyncTransaction != null ? Long.valueOf(asyncTransaction.getId()) : null); }
    public TransactionTracker getPolicy() { return policy; }
    public void setPolicy(TransactionTracker policy) { this.policy = policy; }
    public boolean isSlowSessionSnapshot() { return this.slowSessionSnapshot; }
    public boolean isInflightSlowSession() { return this.inflightSlowSession; }
    public String getSlowSessionInfo() { return this.slowSessionInfo; }
    public String getSlowSessionTimestamp() { return this.slowSessionTimestamp; }
    public boolean hasDiagnosticSnapshotId() { return this.diagnosticSnapshotId != null; }
    public String getDiagnosticSnapshotId() { return this.diagnosticSnapshotId; }
    /**
     * Both time getters return the same shared TransactionClock.INSTANCE, not state held by this
     * request.
     */
    public TransactionClock getTimeInfo() { return TransactionClock.INSTANCE; }
    public TransactionClock getEndTimeProvider() { return TransactionClock.INSTANCE; }
    public AbstractExecutionContext getRequestInfo() { return this.requestInfo; }
    public int getCallStackOffset() { return this.callStackOffset; }
    public Object getSegmentDetails() { return this.segmentDetails; }
    public Object getActivityDetails() { return this.activityDetails; }
    public boolean isLoopReportingEnabled() { return this.loopReportingEnabled; }
    /**
     * synchronized so that concurrent first calls share one LoopReporter; later calls return the
     * same instance.
     */
    public synchronized LoopReporter getLoopReporter() { if (this.loopReporter == null) this.loopReporter = new LoopReporter(); return this.loopReporter; }
    public boolean isSnapshotRequested() { return this.snapshotRequested; }
    public Object getAsyncMarker() { return this.asyncMarker; }
    /**
     * Lazily creates the chain under the instance lock; callers add to the returned list directly.
     */
    public synchronized List<AbstractTransactionInterceptor> getInterceptorChain() { if (this.interceptorChain == null) this.interceptorChain = new ArrayList<AbstractTransactionInterceptor>(2); return this.interceptorChain; }
    public boolean isDuplicate() { return this.duplicate; }
    public boolean isBaselineMatching() { return this.baselineMatching; }
    /**
     * Builds a new TransactionDetails on each call; isMonitored ignores its error argument and
     * asks such a fresh instance.
     */
    public TransactionDetails getTransactionInfo() { return new TransactionDetails(this); }
    /**
     * Returns 0L when no entry point is set.
     */
    public long getBusinessTransactionId() { MonitoredTransaction entry = getEntryPoint(); return entry != null ? entry.getBusinessTransactionId() : 0L; }
    public boolean isMonitored(TransactionInfo2 error) { return getTransactionInfo().isMonitored(); }
    public boolean isStatsDisabled() { return this.statsDisabled; }
    public boolean isCaptureDisabled() { return this.captureDisabled; }
    /**
     * True only when an entry point exists and is marked as background.
     */
    public boolean isRestricted() { MonitoredTransaction entry = getEntryPoint(); return entry != null && entry.isBackground(); }
    public boolean hasSqlAnalytics() { return this.sqlAnalyticsMaps != null && !this.sqlAnalyticsMaps.isEmpty(); }
    public List<Map> getSqlAnalyticsMaps() { return this.sqlAnalyticsMaps; }
    public boolean isMetaDataUrlLookupEnabled() { return this.metaDataUrlLookupEnabled; }
    /**
     * Returns null unless the call info is an ExecutionContext.
     */
    public ExecutionContext getContext() { Toggleable call = getCallInfo(); return call instanceof ExecutionContext ? (ExecutionContext) call : null; }
    public boolean isTagged() { return this.tagged; }
    public void setTagged(boolean tagged) { this.tagged = tagged; }
    public CallStackMode getCallStack() { return this.callStack; }
    public synchronized CallGraphState getCallGraphState() { if (this.callGraphState == null) this.callGraphState = new CallGraphState(); return this.callGraphState; }
    public void setCallStack(CallStackMode callStack) { this.callStack = callStack; }
    /**
     * Each call decrements the key's reference count once; with no key it does nothing.
     */
    public void release() { if (key != null) key.decrementRefCount(); }
    /**
     * Returns the static cache held by AbstractExitCallInterceptor3, so all requests share one
     * registry.
     */
    public ExitCallRegistry getExitCallRegistry() { return AbstractExitCallInterceptor3.getCache(); }
    public boolean isEntered() { return entered; }
    public void setEntered(boolean entered) { this.entered = entered; }
    public boolean isInNamingLookup() { return inNamingLookup; }
    public void setInNamingLookup(boolean inLookup) { this.inNamingLookup = inLookup; }
    public boolean isPrimaryMark() { return primaryMark; }
    public void setPrimaryMark(boolean marked) { this.primaryMark = marked; }
    public String getMarkLabel() { return markLabel; }
    public void setMarkLabel(String label) { this.markLabel = label; }
    public boolean isCorrelated() { return correlated; }
    public void setCorrelated(boolean correlated) { this.correlated = correlated; }
    public boolean isAborted() { return aborted; }
    public void setAborted(boolean aborted) { this.aborted = aborted; }
    public boolean isBusinessTransaction() { return transaction != null; }
    /**
     * Lazily creates a HashMap with initial capacity 4, under the instance lock; callers write to
     * it directly.
     */
    public synchronized Map<String, String> getHeaders() { if (headers == null) headers = new java.util.HashMap<String, String>(4); return headers; }
    /**
     * True for the JMS and DOTNET_JMS entry-point types only.
     */
    public boolean isMessaging() { return entryPointType == TransactionEntryPointType.JMS || entryPointType == TransactionEntryPointType.DOTNET_JMS; }
    public synchronized SnapshotPolicy2 getHandler() {
        // Created once under the instance lock and bound to this request and to the metric
        // service.
        if (handler == null) {
            handler = new SnapshotPolicy2(this, TransactionMonitorService8.getMetricService());
        }
        return handler;
    }

    @Override
    public String toString() {
        // The parts appear in this order, each only when present: entry-point type, rules, names,
        // ignoreFlag when true, the transaction name, the async flag when true, and the quoted
        // URL, followed by a closing '}'.
        StringBuilder sb = new StringBuilder();
        sb.append(messageTable[6]).append("");

        if (entryPointType != null) {
            sb.append(messageTable[4]).append(entryPointType);
        }

        if (matchPointRules != null && matchPointRules.size() > 0) {
            sb.append(messageTable[1]).append(matchPointRules);
        }

        if (matchPointNames != null && matchPointNames.size() > 0) {
            sb.append(messageTable[7]).append(matchPointNames);
        }

        if (ignoreFlag) {
            sb.append(messageTable[5]).append(ignoreFlag);
        }

        // The name shown comes from AgentRuntime's current handle, not from this object's
        // transaction field.
        TransactionMonitorHandle bg = AgentRuntime.getInstance().getHandle();

        if (bg.getTransactionName() != null) {
            sb.append(messageTable[0]).append(bg.getTransactionName()).append('\'');
        }

        if (flagged) {
            sb.append(messageTable[3]).append(flagged);
        }

        if (requestUrl != null) {
            sb.append(messageTable[2]).append(requestUrl).append('\'');
        }

        sb.append('}');

        return sb.toString();
    }

    static SliceProvider getConfigurationAccessor() {
        return getConfiguration();
    }

    /**
     * Sixteen entries, filled when the class loads. toString uses 0 to 7; recordTiming uses 8, 9
     * and 10; setAttachment uses 11 and 12; the timeout purge message uses 8 and 13, and the
     * invalidAffinity message uses 14 and 15.
     */
    private final static String[] messageTable = {
xorToString(toXorChars("")),     //0
xorToString(toXorChars("")),     //1
xorToString(toXorChars("")),    //2
xorToString(toXorChars("")), //3
xorToString(toXorChars("")),   //4
xorToString(toXorChars("")),      //5
xorToString(toXorChars("")),         //6
xorToString(toXorChars("")),      //7
xorToString(toXorChars("")),        //8
xorToString(toXorChars("")),      //9
xorToString(toXorChars("")), //10
xorToString(toXorChars("")),       //11
xorToString(toXorChars("")), //12
xorToString(toXorChars("")),     //13
xorToString(toXorChars("")), //14
xorToString(toXorChars(""))     //15
	};

    private static char[] toXorChars( final String input ) {
        // Input of length one is XORed once with 'Z' here and again with key 58 in xorToString;
        // empty or longer input passes through unchanged.
        final char[] chars = input.toCharArray();
        // single character strings get an extra XOR
        if (chars.length == 1) {
            chars[0] ^= (char) 'Z';
        }
        return chars;
    }

    // Decodes an XOR-encoded string; the key cycles with the character position.
    private static String xorToString( final char[] chars ) {
        // The keys cycle through 58, 100, 29, 70 and 90 by index; for example, index 5 wraps back
        // to key 58.
        for (int i = 0; chars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0: key = 58; break;
                case 1: key = 100; break;
                case 2: key = 29; break;
                case 3: key = 70; break;
                default: key = 90; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
