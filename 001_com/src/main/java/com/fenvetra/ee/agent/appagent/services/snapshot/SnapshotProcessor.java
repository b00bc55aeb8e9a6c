/*
 * Collects transaction segments and process snapshots from monitored requests and uploads them to
 * the controller in batches. Callers hand in recorded snapshots through offerTransaction, which
 * builds a segment and puts it on a bounded queue. Segments that are not ready yet go to the
 * pending queue instead, and run() collects them later. The scheduled run() drains the pending
 * queue, the segment queue and the process snapshot queue together and sends them in one upload
 * request. Two shared counters track the compressed size of the data, and the segment counter
 * gates new snapshots once it passes the configured limit.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.RequestFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService5;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.commonservices.BufferContext;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugSnapshotEvent;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.SampleBuffer;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.SnapshotUploadRequest;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.ResultInfo;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class SnapshotProcessor implements RunnableTask {
    public static int debugFlag;
    /**
     * The category name comes from the same two-step character transform that builds the message
     * table at the bottom of the class.
     */
    private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));
    /**
     * Adapter over the same logger, passed to call elements when invalid exit calls are detached
     * from them.
     */
    private final LoggerAdapter errorLogger = new LoggerAdapter(logger);

    /**
     * Caps the warnings for consecutive empty upload responses, not the number of send attempts.
     */
    private static final int maxRetries = 5;
    /**
     * ArrayBlockingQueue.offer never blocks, so when a queue is full the new item is rejected and
     * the caller only gets false.
     */
    private static final int SEGMENT_QUEUE_CAPACITY = 500;
    private static final int PROCESS_QUEUE_CAPACITY = 100;

    private static final SnapshotExitCall[] EMPTY_EXIT_CALLS = new SnapshotExitCall[0];

    private final IConfigurationChannel configChannel;

    private final SnapshotMemoryTracker debugDumper;

    /**
     * Grows through addSegmentSize and is cleared only by resetCounters, so it totals every batch
     * since the last reset, not only what is queued now.
     */
    private final Counter segmentSizeCounter = new ConcurrentInteger(0); // estimated size of queued segment data
    private final PendingSnapshotQueue deferredSegmentHandler; // holds deferred segments until they are ready to send
    private final BlockingQueue<RequestSegmentData> segmentQueue = new ArrayBlockingQueue<RequestSegmentData>(SEGMENT_QUEUE_CAPACITY);

    private final Counter processSizeCounter = new ConcurrentInteger(0);
    /**
     * Holds at most 100 process snapshots between runs, against 500 segments on the segment queue.
     */
    private final BlockingQueue<ProcessSnapshotData> processSnapshotQueue = new ArrayBlockingQueue<ProcessSnapshotData>(PROCESS_QUEUE_CAPACITY);

    private final RequestFactory controllerRequestFactory;
    private final RequestSnapshotBuilder snapshotFilter;

    /**
     * Volatile so that a call to setEnabled from another thread is seen by the next run().
     */
    private volatile boolean enabled = true;
    private final TransactionMonitorContext transactionRegistry;
    /**
     * Read and written only inside sendToController; reset by any non-null response.
     */
    private int consecutiveFailures = 0;

    public SnapshotProcessor(IConfigurationChannel configChannel, SnapshotMemoryTracker _debugDumper,
                             RequestFactory requestFactory,
                             RequestSnapshotBuilder snapshotFilter, PendingSnapshotQueue deferredSegmentHandler,
                             TransactionMonitorContext transactionRegistry) {
        this.configChannel = configChannel;
        this.debugDumper = _debugDumper;
        this.controllerRequestFactory = requestFactory;
        this.snapshotFilter = snapshotFilter;
        this.deferredSegmentHandler = deferredSegmentHandler;

        this.transactionRegistry = transactionRegistry;
    }

    /**
     * Builds a segment from the snapshot and queues it for sending.
     *
     * @param snapshot the recorded snapshot
     * @return true if the segment was queued
     */
    public boolean offerTransaction(SnapshotRecorder snapshot) {
        // Checks run in a fixed order: a discarded snapshot is rejected first, then the size
        // limit, so a discarded snapshot never logs the over-limit message.
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[23] + snapshot.getDeepDivePolicy() + encodedStrings[25] + encodedStrings[19] + snapshot.getCallChain() + encodedStrings[25] + encodedStrings[21] + snapshot.getDescription() + "");
        }

        if (snapshot.isDiscarded()) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[27] + snapshot);
            }
            return false;
        }

        // Once the cumulative segment size passes the limit, every later snapshot is refused until
        // resetCounters runs, because nothing else lowers the counter.
        if (isSizeOverLimit()) {
            logger.info(encodedStrings[24]
                    + SnapshotConfig2.maxSnapshotDataSize + encodedStrings[20] + encodedStrings[26]);
            return false;
        } else {
            try {
                RequestSegmentData data = buildSegment(snapshot, snapshotFilter);
                // Null means no segment context, no positive business transaction id, or the
                // segment went to the pending queue, so nothing is queued here.
                if (null == data) {
                    return false;
                }

                boolean result = segmentQueue.offer(data);
                if (!result) {
                    logger.warn(encodedStrings[22]);
                }
                // Listeners are told even when offer returned false, so a debug listener can see a
                // segment that is never sent.
                notifyDebugListeners(data, transactionRegistry);
                return result;
            } catch (Throwable t) {
                logger.error(encodedStrings[18], t);
                return false;
            }
        }
    }

    /**
     * @param segment segment to queue for sending
     */
    public void queueSegment(RequestSegmentData segment) {
        // Unlike offerSegment, this logs a rejection and returns nothing.
        boolean result = segmentQueue.offer(segment);
        if (!result) {
            logger.warn(encodedStrings[28]);
        }
    }

    /**
     * @param processSnapshot process snapshot to queue for sending
     */
    public void queueProcessSnapshot(ProcessSnapshotData processSnapshot) {
        try {
            // Only the size accounting happens here; an IOException from it is logged and the
            // snapshot is still queued below.
            sendProcessSnapshot(processSnapshot);
        } catch (IOException c1) {
            logger.error(encodedStrings[16], c1);
        }
        boolean result = processSnapshotQueue.offer(processSnapshot);
        if (!result) {
            logger.warn(encodedStrings[17]);
        }
    }

    /**
     * Drops queued items without touching the size counters or the pending queue; pair with
     * resetCounters to start from an empty state.
     */
    public void clearQueues() {
        segmentQueue.clear();
        processSnapshotQueue.clear();
    }

    public void resetCounters() {
        segmentSizeCounter.setValue(0);
        processSizeCounter.setValue(0);
    }

    /**
     * One pass of the scheduled task: it drains everything at once and sends it in a single
     * request. Items drained while enabled is false are logged and dropped, not put back.
     */
    public void run() {
        boolean isDebugEnabled = logger.isDebugEnabled();
        try {
            // Returning before any drain leaves the queued data in place for a later run.
            if(!configChannel.isInitializedAndAgentEnabled())
                return;

            // drain queued segments into a new list
            List<RequestSegmentData> segments = new ArrayList<RequestSegmentData>();

            // add deferred segments that are ready to send
            List<RequestSegmentData> deferredSegments = deferredSegmentHandler.drainReadySnapshots();
            // Pending segments go first, then queued ones in queue order, so older pending data
            // leads the upload.
            segments.addAll(deferredSegments);
            segmentQueue.drainTo(segments);

            List<ProcessSnapshotData> processSnapshots = new ArrayList<ProcessSnapshotData>();
            processSnapshotQueue.drainTo(processSnapshots);

            // With nothing to send, no request is built and no connection is made.
            if(segments.isEmpty() && processSnapshots.isEmpty())
                return;

            if(!enabled) {
                if(isDebugEnabled)
                    logger.debug(encodedStrings[34]);
            } else {
                sendToController(segments, processSnapshots, controllerRequestFactory);

                // A batch with only process snapshots skips the GUID tracking and the debug
                // summary below.
                if(segments.isEmpty())
                    return;

                logSegmentGuids(segments);

                if(isDebugEnabled) {
                    // Both debug lines report the cumulative counters, not the size of this batch.
                    logger.debug(encodedStrings[35] + segments.size() + encodedStrings[31] + segmentSizeCounter + encodedStrings[33]);
                    logger.debug(encodedStrings[35] + processSnapshots.size() + encodedStrings[32] + processSizeCounter + encodedStrings[33]);
                }
            }
        } catch(Throwable t) {
            // dont let a throwable end the execution of this task
            logger.warn(encodedStrings[30], t);
        }
    }


    /**
     * Sends the segments and process snapshots to the controller.
     *
     * @param segments        segments to send
     * @param processSnapshots process snapshots to send
     */
    private void sendToController(List<RequestSegmentData> segments,
                                  List<ProcessSnapshotData> processSnapshots,
                                  RequestFactory requestFactory) {
        // Builds one upload request from the channel's host, port, machine id and node id,
        // executes it and reads the response. On any failure it logs and returns; the lists it was
        // given are not put back on a queue, so that batch is not retried.
        try {
            LoggerAdapter loggerAdapter = new LoggerAdapter(logger);
            SnapshotUploadRequest snapBuilder = requestFactory.newSnapshotUploadRequest(configChannel.getControllerHost(),
                    configChannel.getControllerPort(),
                    configChannel.getMachineID(),
                    loggerAdapter);
            snapBuilder.setNodeId(configChannel.getNodeIDString());
            snapBuilder.setRequestSegments(segments);
            snapBuilder.setProcessSnapshots(processSnapshots);
            logSegments(segments);
            ResultInfo result = snapBuilder.execute();

            // A failed or errored result returns early without changing consecutiveFailures.
            if (result.isFailed() || result.isError()) {
                logger.error(encodedStrings[9] + result.getMessage());
                return;
            }

            try {
                SnapshotUploadRequest infoResponse;
                infoResponse = requestFactory.readSnapshotUploadResponse(result,
                        loggerAdapter);

                // reset the failure count once a response arrives
                if (null != infoResponse) {
                    // Any response, even one that reports an error, counts as contact and restarts
                    // the warning budget.
                    consecutiveFailures = 0;

                    // Logs the configuration changes carried by the response against the request
                    // that was sent.
                    if(infoResponse.hasConfigChanges())
                        ConfigChangeLogger.logConfigChange(encodedStrings[7], snapBuilder, infoResponse);

                    if(!infoResponse.isSuccess()) {
                        logger.warn(encodedStrings[13] + infoResponse.getErrorMessage());
                    }

                    if(logger.isDebugEnabled()) {
                        logger.debug(encodedStrings[10] + infoResponse.getErrorMessage());
                    }
                } else {
                    // Post-increment compares the old count: after five null responses in a row
                    // (counts 0 to 4) the warning stops, until a non-null response resets the
                    // count.
                    if (consecutiveFailures++ < maxRetries)
                        logger.warn(encodedStrings[12]);
                }
            } catch (RestException c1) {
                logger.error(encodedStrings[11] + c1);
            }
        } catch (Exception c) {
            logger.warn(encodedStrings[8], c);
        }
    }

    private void logSegmentGuids(List<RequestSegmentData> segments) {
        // The lite edition returns before the array is built, so the tracker queue gets nothing.
        if( AgentManager.getInstance().isLiteEdition() )
            return;    // skip poking the snapshot GUID tracker in lite

        // Layout of the array: slot 0 holds a fixed tag, then each segment takes two slots for its
        // request GUID and its exit calls. For example, 3 segments need 3*2+1 = 7 slots, filled as
        // tag, g1, e1, g2, e2, g3, e3.
        boolean hasExitCalls = false;
        // each segment contributes its request GUID followed by its exit calls
        Object[] snapshotIDguids = new Object[segments.size() * 2 + 1];
        snapshotIDguids[0] = encodedStrings[0];
        int i = 1;
        for (RequestSegmentData data : segments) {
            snapshotIDguids[i] = data.getRequestGUID();
            snapshotIDguids[i + 1] = data.getSnapshotExitCalls();
            i += 2;

            // A segment with null or empty exit calls still takes its pair of slots; the flag only
            // decides whether the array is handed on at all.
            if(!hasExitCalls && data.getSnapshotExitCalls() != null && data.getSnapshotExitCalls().length > 0)
                hasExitCalls = true;
        }

        // The array is handed on only when at least one segment has one or more exit calls.
        if(hasExitCalls) {
            TransactionMonitorService5.enqueue(snapshotIDguids);
        }
    }

    /**
     * Same as queueSegment but returns the offer result to the caller instead of logging it.
     */
    public boolean offerSegment(RequestSegmentData data) {
        return segmentQueue.offer(data);
    }

    public int getSegmentSizeCount() {
        return segmentSizeCounter.getValue();
    }

    /**
     * Returns the new total, which isSizeOverLimit compares against the configured maximum.
     */
    public int addSegmentSize(int size) {
        return segmentSizeCounter.addAndGet(size);
    }

    public int addProcessSize(int size) {
        return processSizeCounter.addAndGet(size);
    }

    /**
     * Builds the segment data for a snapshot. In debug mode the built segment is also passed to the debug dumper.
     *
     * @param snapshot the recorded snapshot
     * @param snapshotFilter decides whether the segment is deferred
     * @return the segment, or null if there is no segment context or business transaction, or if it was deferred
     * @throws IOException if the snapshot data can not be processed
     */
    public RequestSegmentData buildSegment(SnapshotRecorder snapshot, RequestSnapshotBuilder snapshotFilter) throws IOException {
        // Builds the segment and returns it ready to send, or null. For agents other than .NET a
        // segment the filter wants to wait on is put on the pending queue and null is returned. A
        // .NET agent ignores that verdict and returns the segment at once. In debug mode the built
        // segment is also given to the memory tracker.
        long businessTransactionID = snapshot.getBusinessTransactionId();
        SegmentContext segmentContext = snapshot.getSegmentContext();

        // The .NET agent logs a missing segment context at debug, other agents at warn; both give
        // up on the snapshot.
        if( null == segmentContext ) {
            if( AgentManager.getInstance().isDotNetAppAgent() ) {
                logger.debug(encodedStrings[6]);
            } else {
                logger.warn(encodedStrings[6]);
            }
            return null;
        }

        // Zero or negative ids mean no business transaction, so no segment is made.
        if (businessTransactionID <= 0) {
            return null;
        }

        final RequestSegmentData segmentSummary = new RequestSegmentData();
        SampleBuffer referenceBuffer = segmentContext.getReferenceBuffer();
        // Service end point ids are copied only when the reference buffer exists and is not empty.
        if( (null != referenceBuffer) && (referenceBuffer.size() > 0) ) {
            segmentSummary.setServiceEndPointIds(referenceBuffer.getIds());
        }

        segmentSummary.setApplicationComponentNodeId(configChannel.getNodeID());
        segmentSummary.setBusinessTransactionId(businessTransactionID);

        // Runs before the filter so the filter and the pending queue see the timing, exit calls
        // and call graph.
        populateSegment(segmentSummary, snapshot, configChannel.getSkewHandler());

        // Checked only when assertions are on; it ties the snapshot's id to the transaction of its
        // segment context.
        assert (segmentContext.getTransaction().getBusinessTransactionId() == businessTransactionID);

        final RequestUserExperience userExperience = segmentContext.getUserExperience();
        segmentSummary.setUserExperience(EnumUtil.nameOfOther(userExperience, userExperience));

        // A true result means the segment must wait for its dependencies.
        if (snapshotFilter.fillSegment(segmentSummary, segmentContext, transactionRegistry)) {
            if( !AgentManager.getInstance().isDotNetAppAgent() ) {
                if (logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[5] + segmentSummary.getRequestGUID() + encodedStrings[4]);
                }
                // defer the segment until it is ready to send
                deferredSegmentHandler.enqueue(segmentSummary, segmentContext.getDependencies(), snapshot.getDescription());
                return null;
            }
        }
        // Call chain data is set only on segments returned at once. A deferred segment leaves here
        // before this line, so it never gets it from this method.
        setCallChain(segmentSummary, snapshot.getCallChain());

        if (logger.isDebugEnabled()) {
            // Passes true as the second argument to track.
            debugDumper.track(segmentSummary, true);
        }

        return segmentSummary;
    }

    /** Fill in timing, log messages, exit calls, call graph and transaction properties. */
    private void populateSegment(RequestSegmentData segmentSummary, SnapshotRecorder snapshot, BufferContext clientSkewHandler)
            throws IOException {
        // Sets timing, log messages, server start time, exit calls, call graph, the truncation
        // flag and transaction properties, in that order.
        segmentSummary.setTimeTakenInMilliSecs(snapshot.getTimeTakenInMilliSecs());
        segmentSummary.setSnapshotExitSequence(snapshot.getSnapshotExitSequence());

        if (snapshot.getLogMessageCount() > 0) {
            segmentSummary.setLogMessages(snapshot.getLogMessages());
        }
        // The skew handler turns the local start time into controller time before it is stored.
        long serverStartTime = clientSkewHandler.toServerTime(snapshot.getStartTime());
        segmentSummary.setServerStartTime(serverStartTime);

        populateExitCalls(segmentSummary, snapshot.getExitCallSummary());
        // The secondary summary calls the same three setters again after the first, so the segment
        // ends with the secondary summary's exit calls and truncation values.
        populateExitCalls(segmentSummary, snapshot.getSecondaryExitCallSummary());

        // Must come after the exit calls, since the compressed size it adds to the counter covers
        // the data set so far.
        populateCallGraph(segmentSummary, snapshot);

        // Hitting the recorder's exit call limit marks the segment truncated, but only when the
        // exit call summaries have not already marked it, so their message is kept.
        if( snapshot.isExitCallLimitReached() && !segmentSummary.isExitCallsDataTruncated()) {
            segmentSummary.setExitCallsDataTruncated(true);
            segmentSummary.setExitCallsDataTruncationMessage(encodedStrings[37]);
        }

        segmentSummary.setTransactionProperties(NameValuePair.convertMap(snapshot.getTransactionProperties()));
    }

    /** Keeps the valid exit calls and detaches the invalid ones from their call elements. */
    private SnapshotExitCall[] filterValidExitCalls(SnapshotExitCall[] exitCalls) {
        // Keeps the valid exit calls in their original order. An invalid one is also removed from
        // its call element when it has one; one without an element is just left out. An empty
        // input gives an empty array.
        final List<SnapshotExitCall> resultList = new ArrayList<SnapshotExitCall>(exitCalls.length);

        for( int i=0; i < exitCalls.length; i++ ) {
            SnapshotExitCall exitCall = exitCalls[i];

            if( exitCall.isValid() ) {
                resultList.add(exitCall);
            } else if( exitCall.getCallElement() != null ) {
                exitCall.getCallElement().removeExitCall(exitCall, errorLogger);
            }
        }

        // Sized to the list so toArray fills this array instead of allocating a new one.
        return resultList.toArray(new SnapshotExitCall[resultList.size()]);
    }

    /**
     * Marks the segment as first in chain when the call chain is empty, otherwise stores the serialized call chain.
     * @param segmentSummary segment to update
     * @param callChain call chain of the snapshot
     */
    private void setCallChain(RequestSegmentData segmentSummary, List<ExitPointMatch> callChain) {
        // An empty chain marks the segment first in its chain; otherwise the serialized chain is
        // stored and the flag is not set here.
        if (callChain.isEmpty()) {
            segmentSummary.setFirstInChain(true);
        } else {
            segmentSummary.setCallChain(ExitPointMatch.serializeAll(callChain));
        }
    }

    /**
     * Without a call graph the segment gets no snapshot data, no deep dive fields, no size added
     * and no diagnostic session GUID.
     */
    private void populateCallGraph(RequestSegmentData segmentSummary, SnapshotRecorder snapshot) throws IOException {
        CallGraph graph = snapshot.getCallGraph();

        if (null != graph) {
            TransactionSnapshotData dataHolder = new TransactionSnapshotData();
            dataHolder.setCallGraph(graph);
            segmentSummary.setSnapshotData(dataHolder);
            segmentSummary.setHasDeepDiveData(true);
            segmentSummary.setDeepDivePolicy(snapshot.getDeepDivePolicy());
            segmentSummary.setDelayedDeepDive(snapshot.getDelayedDeepDive());
            segmentSummary.setDelayedDeepDiveOffSet(snapshot.getDelayedDeepDiveOffSet());

            // compressSegment returns a size, which is added to the shared segment counter.
            addSegmentSize(SnapshotWriter.compressSegment(segmentSummary));

            // Going over the limit here is only logged; the segment is still returned, and the
            // limit stops later snapshots in offerTransaction.
            if( isSizeOverLimit() ) {
                logger.info(encodedStrings[24] + SnapshotConfig2.maxSnapshotDataSize + encodedStrings[29]);
            }

            segmentSummary.setDiagnosticSessionGUID(snapshot.getDiagnosticSessionGUID());
        }
    }

    private void sendProcessSnapshot(ProcessSnapshotData processSnapshot) throws IOException {
        // Only process snapshots with a call graph add to the process size counter.
        if (null != processSnapshot.getSnapshotData().getCallGraph()) {
            addProcessSize(SnapshotWriter.compressProcess(processSnapshot));

            // The log uses the process limit in its text, but isSizeOverLimit compares the segment
            // counter.
            if( isSizeOverLimit() ) {
                logger.info(encodedStrings[36] + SnapshotConfig2.maxProcessSnapshotDataSize + encodedStrings[29]);
            }
        }
    }

    private void populateExitCalls(RequestSegmentData segmentSummary, ExitCallsData exitCalls) {
        SnapshotExitCall[] ex = exitCalls.getExitCalls();
        // A null exit call array becomes the shared empty array, so readers of the segment get an
        // array instead of null.
        segmentSummary.setSnapshotExitCalls(ex == null ? EMPTY_EXIT_CALLS : filterValidExitCalls(ex));
        segmentSummary.setExitCallsDataTruncated( exitCalls.isTruncated() );
        segmentSummary.setExitCallsDataTruncationMessage( exitCalls.getTruncationMessage() );
    }

    /**
     * Passes the snapshot's call graph details to the snapshot writer.
     * @param snapshot the recorded snapshot
     * @param segmentContext segment context of the snapshot
     */
    private void recordSnapshotStats(SnapshotRecorder snapshot, SegmentContext segmentContext) {
        // Passes the description, call graph, time taken and the segment context's snapshot info
        // to the writer.
        SnapshotWriter.dumpCallGraph(snapshot.getDescription(), snapshot.getCallGraph(), snapshot.getTimeTakenInMilliSecs(), segmentContext.getSnapshotInfo());
    }

    public boolean isSizeOverLimit() {
        // The configured value is multiplied by 1024 before the compare; for example a setting of
        // 100 gives a limit of 102400, and the limit is passed only when the counter is strictly
        // greater.
        return segmentSizeCounter.getValue() > SnapshotConfig2.maxSnapshotDataSize * 1024;
    }

    /**
     * Set the snapshot dispatcher to logically enable the sending of snapshot data to the controller.
     * @param value true if enabled.
     */
    public void setEnabled(boolean value) {
        // Turning this off does not stop the queues from filling; run() still drains them and
        // drops the data.
        enabled = value;
    }

    /**
     * Each segment is logged with its own toString before the request runs, only at debug level.
     */
    private void logSegments(List<RequestSegmentData> segments) {
        if (logger.isDebugEnabled()) {
            for (RequestSegmentData data: segments) {
                logger.debug(data.toString());
            }
        }
    }

    /**
     * If the segment has no summary yet, use the given one. Then append the log messages to the summary,
     * truncating them once they pass 256 characters.
     *
     * @param segmentData segment to update
     * @param summary  summary line to accompany log messages
     */
    public static void appendLogSummary(RequestSegmentData segmentData, String summary) {
        // An existing summary is kept; the given one is used only when the current one is empty.
        if (StringUtils.isEmpty(segmentData.getSummary())) {
            segmentData.setSummary(summary);
        }

        // With no log messages only the summary is set and nothing is appended.
        NameValuePair[] logMessages = segmentData.getLogMessages();
        if (logMessages != null) {
            StringBuilder concatenatedLogMessages = new StringBuilder(256);
            for (NameValuePair nameValuePair : logMessages) {
                concatenatedLogMessages.append(nameValuePair.getValue());
                // The check runs after each append, so the text can pass 256 before it stops. For
                // example, messages of 200 and 100 characters give 200, then 300, which is over
                // 256, so the marker is added and the loop ends.
                if (concatenatedLogMessages.length() > 256) {
                    concatenatedLogMessages.append(encodedStrings[15]);
                    break;
                }
            }
            // The new summary is the old one, a separator, then the joined messages; it replaces
            // the summary on the segment.
            StringBuilder sb = new StringBuilder(300);
            sb.append(segmentData.getSummary()).append(encodedStrings[14]).append(concatenatedLogMessages.toString());
            segmentData.setSummary(sb.toString());
        }
    }


    public void notifyDebugListeners(RequestSegmentData segmentSummary, TransactionMonitorContext transactionRegistry) {
        // No event is built unless a snapshot listener is registered.
        if (AgentDebugEventSender.hasSnapshotListeners) {
            try {
                // If the registry has no transaction for this id, a BusinessTransaction holding
                // only the id stands in for it.
                final MonitoredTransaction entryPointInfo = transactionRegistry.findTransaction(Long.valueOf(segmentSummary.getBusinessTransactionId()));
                BusinessTransaction businessTransaction = new BusinessTransaction();
                businessTransaction.setId(segmentSummary.getBusinessTransactionId());
                // Whether the segment is first in its chain picks which of two labels the event
                // carries.
                final AgentDebugSnapshotEvent postSnapshotEvent = new AgentDebugSnapshotEvent(encodedStrings[2],
                        segmentSummary,
                        segmentSummary.isFirstInChain() ? encodedStrings[1] : encodedStrings[3],
                        segmentSummary.getRequestGUID(),
                        segmentSummary.getDiagnosticSessionGUID(),
                        entryPointInfo != null ? entryPointInfo.toBusinessTransaction() : businessTransaction,
                        segmentSummary.getDeepDivePolicy());
                AgentDebugEventSender.getInstance().onEvent(postSnapshotEvent);
            } catch (Throwable e) {
                logger.error(e.toString(), e);
            }
        }
    }

    /**
     * Each call returns a new CleanupTask that is given this processor.
     */
    public RunnableTask createTask() {
        return new CleanupTask(this);
    }

    /**
     * Message table filled once at class load. Each entry goes through encodeChars and then
     * decodeString, and code above refers to entries only by index, up to 37.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    // first step of the string table decoding: single characters get an extra xor
    private static char[] encodeChars(String chars){
        // Works on a new char array from the string. Only a one-character string gets the extra
        // xor with 0x50 on its only char.
        char[] c=chars.toCharArray();
        if (c.length== 1)
            c[0]^=0x50;
        return c;
    }

    // second step of the string table decoding: xor with a repeating five-value key
    private static String decodeString(char[] chars){
        // Changes the array in place: the char at index i is xored with a key picked by i % 5,
        // namely 63, 92, 99 and 121 for remainders 0 to 3 and 80 for remainder 4. For example,
        // index 7 gives remainder 2, so key 99. After encodeChars, a one-character string at index
        // 0 gets 0x50 and then 63.
        for (int i = 0; i < chars.length; i++) {
            int q=80;
            switch(i%5){
                case 0:q=63;break;
                case 1:q=92;break;
                case 2:q=99;break;
                case 3:q=121;break;
            }

            chars[i]^=q;
        }
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }
}
