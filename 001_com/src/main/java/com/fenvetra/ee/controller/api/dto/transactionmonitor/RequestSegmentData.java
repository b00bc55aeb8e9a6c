/*
 * Serializable record of one segment of a monitored request: which request, business transaction,
 * node and component it belongs to, which thread ran it and when, and how long it took in elapsed
 * and CPU time. It also holds the errors, stack traces and data that were captured, plus the exit
 * calls and any snapshot or deep dive data that go with it. Each field has one plain getter and
 * setter that store and return the value as given, with no checks between fields. Only logMessages
 * starts non-null; the other references start null, and numbers and flags start at zero or false.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.NameValuePair;
import java.util.Set;

public class RequestSegmentData implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Text identifier of the request, kept apart from the numeric id of this record; nothing here
     * ties the two together or checks the format.
     */
    private String requestGUID;
    private long businessTransactionId;
    /**
     * Node and component ids are separate longs set independently; applicationComponentId is
     * declared further down, and no code here checks that the node belongs to the component.
     */
    private long applicationComponentNodeId;
    private String summary;
    /**
     * Held as free text, not as a RequestUserExperience constant, so nothing here restricts it to
     * those five names.
     */
    private String userExperience;
    private String callChain;
    /**
     * Set independently of callChain; neither value is derived from the other, so callers keep
     * them consistent.
     */
    private boolean firstInChain;
    private boolean async;
    private String threadID;
    private String threadName;
    /**
     * The two start times are stored side by side and never converted or compared here, so any
     * difference between them is left to the caller.
     */
    private long localStartTime;
    private long serverStartTime;
    /**
     * An int of milliseconds holds at most 2,147,483,647 ms, about 24.8 days, while CPU time below
     * is a long; casting a longer duration to int would wrap to a negative value.
     */
    private int timeTakenInMilliSecs;
    private long cpuTimeTakenInMilliSecs;
    /**
     * Both thresholds are text, so comparing them with timeTakenInMilliSecs needs parsing that
     * this class does not do.
     */
    private String warningThreshold;
    private String criticalThreshold;
    /**
     * The flag, errorIDs and errorDetails are independent fields; setting one leaves the others
     * unchanged, so a true flag may come with null arrays.
     */
    private boolean errorOccured;
    private long[] errorIDs;
    private NameValuePair[] errorDetails;
    private StackTrace[] stackTraces;
    private NameValuePair[] businessData;
    private NameValuePair[] transactionProperties;
    private NameValuePair[] logMessages = EMPTY_NVPS;
    /**
     * Exit calls, their sequence string, and the truncation flag and message are independent;
     * marking the data truncated neither trims snapshotExitCalls nor fills in a message.
     */
    private SnapshotExitCall[] snapshotExitCalls;
    private String snapshotExitSequence;
    private boolean exitCallsDataTruncated;
    private String exitCallsDataTruncationMessage;
    private TransactionSnapshotData snapshotData;
    /**
     * The deep dive flags, the policy text and the offset are set separately; no unit for the
     * offset is fixed here.
     */
    private boolean hasDeepDiveData;
    private String deepDivePolicy;
    private boolean delayedDeepDive;
    private int delayedDeepDiveOffSet;
    private String diagnosticSessionGUID;
    /**
     * Stored by reference, so later changes to the caller's set show through
     * getServiceEndPointIds; null until set.
     */
    private Set<Long> serviceEndPointIds;
    private long applicationComponentId;
    private String stallDump;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getRequestGUID()
    {
        return requestGUID;
    }

    public void setRequestGUID(String requestGUID)
    {
        this.requestGUID = requestGUID;
    }

    public long getBusinessTransactionId()
    {
        return businessTransactionId;
    }

    public void setBusinessTransactionId(long businessTransactionId)
    {
        this.businessTransactionId = businessTransactionId;
    }

    public long getApplicationComponentNodeId()
    {
        return applicationComponentNodeId;
    }

    public void setApplicationComponentNodeId(long applicationComponentNodeId)
    {
        this.applicationComponentNodeId = applicationComponentNodeId;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getUserExperience()
    {
        return userExperience;
    }

    public void setUserExperience(String userExperience)
    {
        this.userExperience = userExperience;
    }

    public String getCallChain()
    {
        return callChain;
    }

    public void setCallChain(String callChain)
    {
        this.callChain = callChain;
    }

    public boolean isFirstInChain()
    {
        return firstInChain;
    }

    public void setFirstInChain(boolean firstInChain)
    {
        this.firstInChain = firstInChain;
    }

    public boolean isAsync()
    {
        return async;
    }

    public void setAsync(boolean async)
    {
        this.async = async;
    }

    public String getThreadID()
    {
        return threadID;
    }

    public void setThreadID(String threadID)
    {
        this.threadID = threadID;
    }

    public String getThreadName()
    {
        return threadName;
    }

    public void setThreadName(String threadName)
    {
        this.threadName = threadName;
    }

    public long getLocalStartTime()
    {
        return localStartTime;
    }

    public void setLocalStartTime(long localStartTime)
    {
        this.localStartTime = localStartTime;
    }

    public long getServerStartTime()
    {
        return serverStartTime;
    }

    public void setServerStartTime(long serverStartTime)
    {
        this.serverStartTime = serverStartTime;
    }

    public int getTimeTakenInMilliSecs()
    {
        return timeTakenInMilliSecs;
    }

    public void setTimeTakenInMilliSecs(int timeTakenInMilliSecs)
    {
        this.timeTakenInMilliSecs = timeTakenInMilliSecs;
    }

    public long getCpuTimeTakenInMilliSecs()
    {
        return cpuTimeTakenInMilliSecs;
    }

    public void setCpuTimeTakenInMilliSecs(long cpuTimeTakenInMilliSecs)
    {
        this.cpuTimeTakenInMilliSecs = cpuTimeTakenInMilliSecs;
    }

    public String getWarningThreshold()
    {
        return warningThreshold;
    }

    public void setWarningThreshold(String warningThreshold)
    {
        this.warningThreshold = warningThreshold;
    }

    public String getCriticalThreshold()
    {
        return criticalThreshold;
    }

    public void setCriticalThreshold(String criticalThreshold)
    {
        this.criticalThreshold = criticalThreshold;
    }

    public boolean isErrorOccured()
    {
        return errorOccured;
    }

    public void setErrorOccured(boolean errorOccured)
    {
        this.errorOccured = errorOccured;
    }

    public long[] getErrorIDs()
    {
        return errorIDs;
    }

    public void setErrorIDs(long[] errorIDs)
    {
        this.errorIDs = errorIDs;
    }

    public NameValuePair[] getErrorDetails()
    {
        return errorDetails;
    }

    public void setErrorDetails(NameValuePair[] errorDetails)
    {
        this.errorDetails = errorDetails;
    }

    public StackTrace[] getStackTraces()
    {
        return stackTraces;
    }

    public void setStackTraces(StackTrace[] stackTraces)
    {
        this.stackTraces = stackTraces;
    }

    public NameValuePair[] getBusinessData()
    {
        return businessData;
    }

    public void setBusinessData(NameValuePair[] businessData)
    {
        this.businessData = businessData;
    }

    public NameValuePair[] getTransactionProperties()
    {
        return transactionProperties;
    }

    public void setTransactionProperties(NameValuePair[] transactionProperties)
    {
        this.transactionProperties = transactionProperties;
    }

    /**
     * Returns the shared EMPTY_NVPS until a setter runs; since it has length zero, sharing it
     * across instances cannot leak entries between them.
     */
    public NameValuePair[] getLogMessages()
    {
        return logMessages;
    }

    /**
     * Accepts null, which replaces the empty default, so after setLogMessages(null) readers see
     * null.
     */
    public void setLogMessages(NameValuePair[] logMessages)
    {
        this.logMessages = logMessages;
    }

    public SnapshotExitCall[] getSnapshotExitCalls()
    {
        return snapshotExitCalls;
    }

    public void setSnapshotExitCalls(SnapshotExitCall[] snapshotExitCalls)
    {
        this.snapshotExitCalls = snapshotExitCalls;
    }

    public String getSnapshotExitSequence()
    {
        return snapshotExitSequence;
    }

    public void setSnapshotExitSequence(String snapshotExitSequence)
    {
        this.snapshotExitSequence = snapshotExitSequence;
    }

    public boolean isExitCallsDataTruncated()
    {
        return exitCallsDataTruncated;
    }

    public void setExitCallsDataTruncated(boolean exitCallsDataTruncated)
    {
        this.exitCallsDataTruncated = exitCallsDataTruncated;
    }

    public String getExitCallsDataTruncationMessage()
    {
        return exitCallsDataTruncationMessage;
    }

    public void setExitCallsDataTruncationMessage(String exitCallsDataTruncationMessage)
    {
        this.exitCallsDataTruncationMessage = exitCallsDataTruncationMessage;
    }

    public TransactionSnapshotData getSnapshotData()
    {
        return snapshotData;
    }

    public void setSnapshotData(TransactionSnapshotData snapshotData)
    {
        this.snapshotData = snapshotData;
    }

    public boolean isHasDeepDiveData()
    {
        return hasDeepDiveData;
    }

    public void setHasDeepDiveData(boolean hasDeepDiveData)
    {
        this.hasDeepDiveData = hasDeepDiveData;
    }

    public String getDeepDivePolicy()
    {
        return deepDivePolicy;
    }

    public void setDeepDivePolicy(String deepDivePolicy)
    {
        this.deepDivePolicy = deepDivePolicy;
    }

    public boolean isDelayedDeepDive()
    {
        return delayedDeepDive;
    }

    public void setDelayedDeepDive(boolean delayedDeepDive)
    {
        this.delayedDeepDive = delayedDeepDive;
    }

    public int getDelayedDeepDiveOffSet()
    {
        return delayedDeepDiveOffSet;
    }

    public void setDelayedDeepDiveOffSet(int delayedDeepDiveOffSet)
    {
        this.delayedDeepDiveOffSet = delayedDeepDiveOffSet;
    }

    public String getDiagnosticSessionGUID()
    {
        return diagnosticSessionGUID;
    }

    public void setDiagnosticSessionGUID(String diagnosticSessionGUID)
    {
        this.diagnosticSessionGUID = diagnosticSessionGUID;
    }

    public Set<Long> getServiceEndPointIds()
    {
        return serviceEndPointIds;
    }

    public void setServiceEndPointIds(Set<Long> serviceEndPointIds)
    {
        this.serviceEndPointIds = serviceEndPointIds;
    }

    public long getApplicationComponentId()
    {
        return applicationComponentId;
    }

    public void setApplicationComponentId(long applicationComponentId)
    {
        this.applicationComponentId = applicationComponentId;
    }

    public String getStallDump()
    {
        return stallDump;
    }

    public void setStallDump(String stallDump)
    {
        this.stallDump = stallDump;
    }

    /**
     * Static, so it is already set when any instance initializes logMessages, even though it is
     * declared after the instance fields.
     */
    public static final NameValuePair[] EMPTY_NVPS = new NameValuePair[0];
}
