/*
 * Holds the end-user-monitoring state of one HTTP request on the current thread: which phase it is
 * in, a generated correlation id, and an ordered list of key/value data items. Each item is passed
 * to an EUMWriter along with whatever request and response are currently bound, and it is also
 * kept so that bindObjects can replay it once the request is known. A request begins through init
 * (filter phase) or through beginTransaction (single-transaction phase), and finishTransaction
 * adds a status item. In the single-transaction phase finishTransaction also clears everything.
 * Snapshot items are written at most once per request, guarded by snapshotDone, and the sampler
 * cell holds back a slow-session flag until resume.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.monitoring.agent.DisplayBuilder;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionServiceProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.RequestReflectionBridge;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.NamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.UuidGenerator;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.spi.BooleanCell;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContext.State.IN_FILTER_REQUEST;
import static com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContext.State.IN_SINGLE_BT_REQUEST;
import static com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContext.State.NO_REQUEST;

/**
 * Thread-specific End-User-Monitoring state of an HTTP request.
 */
public class EUMRequestContext implements EUMContextState {
    public static int controlFlag;
    private static final Logger logger;
    private static final String sessionKey;
    private static final String completeKey;
    private static final String emptyValueA = "";
    private static final String emptyValueB = "";
    static final Pattern pattern;
    /**
     * Limit checked as dataCount <= MAX_DATA_ITEMS, so items are accepted while the count is
     * anywhere from 0 to 5 and refused once it reaches 6.
     */
    private static final int MAX_DATA_ITEMS = 5;
    /**
     * Each instance gets its own Matcher over the shared pattern because a Matcher holds mutable
     * state and cannot be shared between threads. It is handed to the writer when a request is
     * bound.
     */
    final Matcher matcher;
    private final EumConfigManager agent;
    private final TransactionService transactionService;
    private final ObjectInspector requestAccessor;
    private final DisplayBuilder displayBuilder;
    private final EUMWriter eumWriter;
    private final NamingConfig namingConfig;
    /**
     * In NO_REQUEST every addData call is dropped, and isActive is true only for
     * IN_FILTER_REQUEST.
     */
    EUMContext.State state;
    /**
     * A new id is made by each enterState, returned by getHeaderName, and set back to null by
     * resetState.
     */
    String correlationId;
    /**
     * Every accepted item, in insertion order. It is replayed by bindObjects, rendered by
     * appendTo, and emptied by resetState.
     */
    List<String> pendingData;
    final RequestInfo requestInfo;
    /**
     * Set by setEntryPointType and cleared by setStatus. resetState does not touch it.
     */
    TransactionAccessor entryPoint;
    TransactionEntryPointType entryPointType;
    /**
     * Ensures recordStartTimings writes its items at most once per entry point. Only
     * finishTransaction clears it; resetState does not.
     */
    boolean timingRecorded;
    /**
     * Becomes true once a session item has been written. After that, setFlag and resume do nothing
     * until resetState.
     */
    private volatile boolean snapshotDone;
    private boolean endMarked;

    /**
     * Set to true when a slow-session flag arrives with value false. resume consumes it with
     * compareAndSet, so only one caller writes the deferred item.
     */
    private final BooleanCell sampler;

    /**
     * Incremented once per beginTransaction and compared against MAX_DATA_ITEMS by
     * addDataIfBelowLimit.
     */
    private int dataCount;
    /**
     * Result of shouldMonitor for the latest entry point, reported by isReady.
     */
    private boolean flagged;
    private boolean ready;
    private boolean finalized;

    public static int debugCounter;
    private long serverTime;

    /**
     * Primary constructor: wires the collaborators and starts in NO_REQUEST with an empty item
     * list, an unset sampler and a zero count.
     */
    public EUMRequestContext(
            EumConfigManager agent,
            TransactionService transactionService,
            ObjectInspector requestAccessor,
            DisplayBuilder displayBuilder,
            NamingConfig namingConfig,
            RequestInfo requestInfo,
            EUMWriter eumWriter) {
        int debugAll = debugCounter;
        this.matcher = pattern.matcher("");

        this.state = NO_REQUEST;
        this.pendingData = new ArrayList<String>();
        this.timingRecorded = false;
        this.snapshotDone = false;
        this.endMarked = false;
        this.sampler = new ConcurrentBoolean(false);
        this.dataCount = 0;
        this.agent = agent;
        this.transactionService = transactionService;
        this.requestAccessor = requestAccessor;
        this.displayBuilder = displayBuilder;
        this.namingConfig = namingConfig;
        this.requestInfo = requestInfo;
        this.eumWriter = eumWriter;

        if (debugAll != 0) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }

    /**
     * Builds a RequestInfo and an EUMWriter over the same requestAccessor, so the writer and the
     * stored flags read the request the same way.
     */
    public EUMRequestContext(
            EumConfigManager agent,
            TransactionService transactionService,
            ObjectInspector requestAccessor,
            RequestReflectionBridge accessorFactory,
            DisplayBuilder displayBuilder, NamingConfig namingConfig) {
        this(agent, transactionService, requestAccessor, displayBuilder,
                namingConfig, new RequestInfo(requestAccessor),
                new EUMWriter(agent, requestAccessor,
                        accessorFactory, transactionService));
    }

    /**
     * Default wiring from the agent's singletons plus a new NamingConfig.
     */
    public EUMRequestContext() {
        this(EumConfigManager.getInstance(), TransactionServiceProvider
                .getTransactionService(), ObjectInspector.getInstance(),
                RequestReflectionBridge.getInstance(), DisplayBuilder.getInstance(), new NamingConfig());
    }

    /**
     * Precondition (asserted): the context is not already in the filter phase. Any earlier
     * correlation id is replaced.
     */
    void enterState(EUMContext.State newState) {
        assert !isActive();
        this.state = newState;

        // The state is assigned first so that the addData call below is not dropped as NO_REQUEST.
        this.correlationId = UuidGenerator.generate();
        addData(strings[6], correlationId);
    }

    /**
     * Returns the context to NO_REQUEST and clears every per-request field, including the bound
     * request, the writer and the sampler. entryPoint and timingRecorded survive this reset.
     */
    private void resetState() {
        this.state = NO_REQUEST;
        this.dataCount = 0;
        this.flagged = false;
        this.correlationId = null;
        this.requestInfo.reset();
        this.pendingData.clear();
        this.eumWriter.reset();
        this.ready = false;
        this.finalized = false;
        this.entryPointType = null;
        this.snapshotDone = false;
        this.endMarked = false;
        this.sampler.setValue(false);
    }

    /**
     * Binds at most once per request: it does nothing outside a request or when a request is
     * already bound. The assert requires request and response to be both bound or both unbound.
     */
    public void bindObjects(Object request, Object response) {
        assert ((requestInfo.request == null) == (requestInfo.response == null));

        if (state == NO_REQUEST
                || (requestInfo.request != null)) {
            return;
        }

        // An excluded path resets the whole state, so every later addData for this request is
        // dropped.
        if (namingConfig.isExcluded(requestAccessor.getPath(request))) {
            resetState();
            return;
        }

        // RequestInfo must be filled before the replay, because emitPendingData reads its request,
        // response and flags.
        requestInfo.setRequestAndResponse(request, response);
        this.eumWriter.bind(request, response, matcher);

        // data collected before the request was bound is sent now
        emitPendingData();

        this.eumWriter.writeEntryPoint(entryPointType, request, correlationId);
    }

    /**
     * Starts the filter phase only while the agent is active. Otherwise the context stays in
     * NO_REQUEST and collects nothing.
     */
    public void init(EUMConstants.ContextInitType type) {
        if (!agent.isActive()) {
            return;
        }
        enterState(IN_FILTER_REQUEST);
    }

    public void reset() {
        if (!agent.isActive()) {
            return;
        }
        resetState();
    }

    /**
     * Wraps the current transaction handle, or stores null when there is none. With null,
     * beginTransaction returns immediately but the field is still overwritten.
     */
    public void setEntryPointType(TransactionEntryPointType entryPointType) {
        TransactionContext tieHandle = transactionService.getCurrentHandle();
        this.entryPoint = tieHandle != null ? new TransactionAccessor(tieHandle) : null;

        beginTransaction(entryPoint, entryPointType);
    }

    /**
     * Skipped for a missing or already-flagged entry point. When the current transaction carries
     * both a request and a response, a single-transaction phase is entered if no phase is active,
     * and the objects are bound. bindObjects runs before entryPointType is stored, so its
     * entry-point write uses the previous field value and the write at the end uses the new one.
     */
    void beginTransaction(EUMTimedContext entryPoint, TransactionEntryPointType entryPointType) {
        if (entryPoint == null || entryPoint.isFlagged()) {
            return;
        }
        final long startTime = entryPoint.getStartTime();
        if(logger.isDebugEnabled()){
            logger.debug(strings[3] + startTime + emptyValueA);
        }

        final TransactionContext transaction = getCurrentBTContext();

        if (transaction != null) {
            Object request = transaction.getPayload();
            Object response = transaction.getResponse();

            if (request != null && response != null) {
                if (state == NO_REQUEST) enterState(IN_SINGLE_BT_REQUEST);

                bindObjects(request, response);
            }
        }

        entryPoint.setEntry(this);
        this.flagged = shouldMonitor(transaction, startTime);

        this.entryPointType = entryPointType;

        // Each entry point counts toward MAX_DATA_ITEMS. For example, after six begins the count
        // is 6 and later limited items are refused.
        dataCount++;
        recordStartTimings(entryPoint);

        this.eumWriter.writeEntryPoint(entryPointType, requestInfo.request, correlationId);
    }

    /**
     * All four conditions must hold, checked left to right with short-circuiting. isTracked is
     * matched by untrack in cancelTiming.
     */
    boolean shouldMonitor(TransactionContext transaction, long startTime) {
        return agent.shouldInstrument(transaction) && agent.isActive() && agent.isEumActive()
                && agent.getEumState().isTracked(startTime);
    }

    /**
     * The field is cleared even when finishTransaction returned early.
     */
    public void setStatus(int statusCode) {
        EUMTimedContext entryPoint = getCurrentEntryPoint();
        finishTransaction(statusCode, entryPoint);
        this.entryPoint = null;
    }

    /**
     * Adds the start timings (unless they were already written) and a status item, then unlinks
     * the entry point. Clearing timingRecorded lets the next entry point write its own timings.
     */
    void finishTransaction(int statusCode, EUMTimedContext entryPoint) {
        if (entryPoint == null || entryPoint.isFlagged()) {
            return;
        }
        if(logger.isDebugEnabled()) {
            logger.debug(strings[4] + entryPoint.getStartTime() + emptyValueA);
        }
        recordStartTimings(entryPoint);
        addDataIfBelowLimit(strings[0], statusCode);

        // The status item is added before this check because resetState switches to NO_REQUEST,
        // after which addData would drop it. The single-transaction phase has no filter to end it,
        // so it ends here.
        if (this.state == IN_SINGLE_BT_REQUEST) {
            resetState();
        }

        entryPoint.setEntry(null);
        this.entryPointType = null;

        timingRecorded = false;
    }

    public void start() {
        EUMTimedContext entryPoint = getCurrentEntryPoint();
        recordEndTime(entryPoint);
    }

    /**
     * Writes the start timings if they are still missing, then the end time under the same key
     * used for status, subject to the limit.
     */
    void recordEndTime(EUMTimedContext entryPoint) {
        if (entryPoint == null) {
            return;
        }
        recordStartTimings(entryPoint);
        addDataIfBelowLimit(strings[0], entryPoint.getEndTime());
    }

    /**
     * getDuration returns 0 for a missing entry point, and 0 is treated as nothing to record. The
     * start time is written first, then the id when the entry point has one.
     */
    private void recordStartTimings(EUMTimedContext entryPoint) {
        long timestamp = getDuration(entryPoint);
        if (timestamp == 0 || timingRecorded) {
            // timings are recorded only once per entry point
            return;
        }

        timingRecorded = true;
        addDataIfBelowLimit(strings[2], timestamp);

        Long id = entryPoint.getId();
        if (id != null) {
            addDataIfBelowLimit(strings[1], id);
        }
    }

    /**
     * Writes the completion marker at most once per request; resetState clears endMarked.
     */
    public void pause() {
        if (endMarked) return;
        addData(completeKey, emptyValueA);
        endMarked = true;
    }

    /**
     * Ignored once a session item exists and for the HOTSPOT name. For example,
     * setFlag(slow-session name, false) only arms the sampler, and a later resume writes the item.
     * Any other accepted call writes the item at once, using one of two constant values depending
     * on whether the flag is the slow-session one.
     */
    public void setFlag(String flagName, boolean value) {
        if (snapshotDone) return;
        if (EnumUtil.nameOf(SnapshotPolicy.HOTSPOT, SnapshotPolicy.HOTSPOT)
                .equals(flagName)) return;

        if (! value &&
                EnumUtil.nameOf(SnapshotPolicy.INFLIGHT_SLOW_SESSION, SnapshotPolicy.INFLIGHT_SLOW_SESSION)
                .equals(flagName)) {
            sampler.setValue(true);
            return;
        }

        String snapshotValue = EnumUtil.nameOf(SnapshotPolicy.INFLIGHT_SLOW_SESSION, SnapshotPolicy.INFLIGHT_SLOW_SESSION)
                .equals(flagName) ? emptyValueB : emptyValueA;
        addData(sessionKey, snapshotValue);
        snapshotDone = true;
    }

    /** Marks the request's snapshot as one taken for an error. */
    public void markError() {
        // Goes through setFlag with true, so the session item is written unless one already exists
        // for this request.
        setFlag(EnumUtil.nameOf(SnapshotPolicy.ERROR_SAMPLING, SnapshotPolicy.ERROR_SAMPLING), true);
    }

    /**
     * Writes the deferred session item only if the sampler was armed. compareAndSet both tests and
     * clears it, so two racing callers cannot both write.
     */
    public void resume() {
        if (snapshotDone) return;
        final boolean ok = sampler.compareAndSet(true, false);
        if (ok) {
            addData(sessionKey, emptyValueA);
            snapshotDone = true;
        }
    }

    /**
     * Acts only for a handle that is collecting a snapshot and carries an EUM context.
     */
    public static void markSnapshotFromHandle(TransactionContext txHandle) {
        if (txHandle == null || ! txHandle.isCollectingSnapshot()) return;
        EUMRequestContext eumCtx = txHandle.getEumContext();
        if (eumCtx == null) return;
        eumCtx.resume();
    }

    public void flush() {
        cancelTiming(getCurrentEntryPoint());
    }

    /**
     * Undoes the tracking that shouldMonitor checked, using the entry point's start time; 0 means
     * there is nothing to untrack.
     */
    void cancelTiming(EUMTimedContext entryPoint) {
        long timestamp = getDuration(entryPoint);
        if (timestamp > 0) {
            agent.getEumState().untrack(timestamp);
        }
    }

    public String getValue() {
        return agent.getInjectedScript();
    }

    /**
     * Renders every stored item, including those written before a request was bound.
     */
    public StringBuilder appendTo(StringBuilder builder) {
        return displayBuilder.append(builder, pendingData);
    }

    private void emitPendingData() {
        int debugAll = debugCounter;
        for(String pendingDatum : this.pendingData){
            this.eumWriter.write(pendingDatum, requestInfo.request, requestInfo.response, requestInfo.matchesMarker, requestInfo.hasSessionFlag);
            if (debugAll != 0) {
                break;
            }
        }
    }

    /**
     * Items over the limit are not stored and are logged at debug level with the key, value, count
     * and limit.
     */
    void addDataIfBelowLimit(String key, Object value) {
        if (dataCount <= MAX_DATA_ITEMS) {
            addData(key, value);
            if (debugCounter == 0) {
                return;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(strings[5],
                    key, value, dataCount, MAX_DATA_ITEMS));
        }
    }

    /**
     * Items are discarded outside a request. Each item is key, a constant separator and value,
     * joined into one string.
     */
    void addData(String key, Object value) {
        if (state == NO_REQUEST) {
            return;
        }

        String pendingDatum = key + emptyValueB + value;

        // kept so it can be sent again once a request is bound
        this.pendingData.add(pendingDatum);
        this.eumWriter.write(pendingDatum, requestInfo.request, requestInfo.response, requestInfo.matchesMarker, requestInfo.hasSessionFlag);
    }

    /**
     * Returns the correlation id, which is null after a reset.
     */
    public String getHeaderName() {
        return correlationId;
    }

    public boolean isReady() {
        return this.flagged;
    }

    public void clear() {
        ready = true;
    }

    public boolean hasData() {
        return ready;
    }

    public void stop() {
        finalized = true;
    }

    public boolean isEnabled() {
        return finalized;
    }

    /**
     * The single-transaction phase does not count as active, so enterState may be called again
     * from it.
     */
    public boolean isActive() {
        assert (this.state != null);
        return this.state == IN_FILTER_REQUEST;
    }

    private TransactionContext getCurrentBTContext() {
        return transactionService.getCurrentTransaction();
    }

    /** The server time of the request's transaction, in milliseconds, recorded when the transaction ends. */
    public void record(long elapsedMillis) {
        this.serverTime = elapsedMillis;
    }

    public EUMTimedContext getCurrentEntryPoint() {
        return entryPoint;
    }

    /**
     * Returns the entry point's start time, not an elapsed time, or 0 when there is no entry
     * point.
     */
    public long getDuration(EUMTimedContext entryPoint) {
        if (entryPoint == null) {
            return 0;
        }
        return entryPoint.getStartTime();
    }

    /**
     * A one-character input is XORed with a fixed char; longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String text) {
        char[] array = text.toCharArray();

        if (array.length == 1) {
            array[0] = (char) (array[0] ^ '\037');
        }

        return array;
    }

    /**
     * XORs each char with the key char at the same index modulo the key length, then interns the
     * result.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, l = array.length; i < l; i++) {
            array[i] = (char) (array[i] ^ "2[Hm\037".charAt(i % "2[Hm\037".length()));
        }

        return new String(array).intern();
    }

    private static final String[] strings;

    static {
        // strings holds, by index: 0 the key for status and end time, 1 the id key, 2 the
        // start-time key, 3 and 4 debug prefixes, 5 the limit message format, and 6 the
        // correlation-id key.
        sessionKey = decodeString(decodeChars(""));
        completeKey = decodeString(decodeChars(""));
        strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
        logger = Logger.getLogger(decodeString(decodeChars("")));
        pattern = Pattern.compile(decodeString(decodeChars("")));
    }

}
