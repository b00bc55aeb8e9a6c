/*
 * Holds one segment's reporting data as plain fields. Three are fixed at construction (the
 * transaction, the request GUID and the request info), and the rest are filled in afterward
 * through setters. Readers get back exactly what was set, with no copying or validation, and the
 * object-typed and raw collection fields accept any value. No field is volatile and no method is
 * synchronized, so handing an instance between threads relies on the callers' own ordering.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.util.SampleBuffer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of one request segment, gathered when the transaction ends and read when its snapshot is reported.
 */
public class SegmentContext {
    /**
     * Set once by the constructor and never reassigned; the other fields change only through the
     * setters below.
     */
    private final MonitoredTransaction transaction;
    private final String requestGUID;
    private final Object requestInfo;
    private MonitoredTransaction entryPoint;
    private Object entryType;
    private long componentId;
    private long transactionId;
    private String timestamp;
    private String threadId;
    private String threadName;
    private long startTime;
    private long cpuTimeTakenInMilliSecs;
    private int callStackOffset;
    private boolean async;
    private boolean slowSessionSnapshot;
    private String summary;
    /**
     * Starts as NORMAL, so a segment whose experience is never set reports as normal.
     */
    private RequestUserExperience userExperience = RequestUserExperience.NORMAL;
    private Object requestDetails;
    private Object httpData;
    private Object snapshotData;
    private Object segmentDetails;
    private Object activityDetails;
    private Object transactionAttributes;
    private List exitCalls;
    private List collectors;
    /**
     * Null until setSegmentListeners is called; getSegmentListeners and getListeners both hand
     * back this same list.
     */
    private List<SegmentListener> segmentListeners;
    /**
     * Each instance gets its own empty map, and getBusinessData returns that map itself, so
     * callers add entries straight into it.
     */
    private Map businessData = new HashMap();
    private Collection<TransactionInfo2> errors;
    private Collection<TransactionInfo2> dependencies;
    private SampleBuffer referenceBuffer;
    private long snapshotInfo;

    /**
     * Stores the arguments as given, without null checks or copies.
     */
    public SegmentContext(MonitoredTransaction transaction, String requestGUID, Object requestInfo) {
        this.transaction = transaction;
        this.requestGUID = requestGUID;
        this.requestInfo = requestInfo;
    }

    public MonitoredTransaction getTransaction() { return transaction; }
    public String getRequestGUID() { return requestGUID; }
    public void setEntryPoint(MonitoredTransaction entryPoint) { this.entryPoint = entryPoint; }
    public void setEntryType(Object entryType) { this.entryType = entryType; }
    public void setComponentId(long componentId) { this.componentId = componentId; }
    public void setTransactionId(long transactionId) { this.transactionId = transactionId; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getThreadID() { return threadId; }
    public void setThreadId(String threadId) { this.threadId = threadId; }
    public String getThreadName() { return threadName; }
    public void setThreadName(String threadName) { this.threadName = threadName; }
    /**
     * Returns the value passed to setStartTime; nothing here converts or offsets it.
     */
    public long getLocalStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getCpuTimeTakenInMilliSecs() { return cpuTimeTakenInMilliSecs; }
    public void setCallStackOffset(int callStackOffset) { this.callStackOffset = callStackOffset; }
    public boolean isAsync() { return async; }
    public void setSlowSessionSnapshot(boolean slowSessionSnapshot) { this.slowSessionSnapshot = slowSessionSnapshot; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public RequestUserExperience getUserExperience() { return userExperience; }
    public void setUserExperience(RequestUserExperience userExperience) { this.userExperience = userExperience; }
    /**
     * These object-typed details accept any value; their concrete types are set by the code that
     * fills and reads them.
     */
    public void setRequestDetails(Object requestDetails) { this.requestDetails = requestDetails; }
    public void setHttpData(Object httpData) { this.httpData = httpData; }
    public void setSnapshotData(Object snapshotData) { this.snapshotData = snapshotData; }
    public void setSegmentDetails(Object segmentDetails) { this.segmentDetails = segmentDetails; }
    public void setActivityDetails(Object activityDetails) { this.activityDetails = activityDetails; }
    public void setTransactionAttributes(Object transactionAttributes) { this.transactionAttributes = transactionAttributes; }
    /**
     * Stored as given, without copying, so later changes to the caller's list show up in this
     * segment.
     */
    public void setExitCalls(List exitCalls) { this.exitCalls = exitCalls; }
    public void setCollectors(List collectors) { this.collectors = collectors; }
    public List<SegmentListener> getSegmentListeners() { return segmentListeners; }
    public void setSegmentListeners(List<SegmentListener> segmentListeners) { this.segmentListeners = segmentListeners; }
    public List<SegmentListener> getListeners() { return segmentListeners; }
    public Map getBusinessData() { return businessData; }
    public Collection<TransactionInfo2> getErrors() { return errors; }
    public Collection<TransactionInfo2> getDependencies() { return dependencies; }
    public SampleBuffer getReferenceBuffer() { return referenceBuffer; }
    public long getSnapshotInfo() { return snapshotInfo; }
}
