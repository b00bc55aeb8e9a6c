package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorDiagnosticsManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorSource;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorStats;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.StackTraceError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ThrowableErrorInfo;
import com.fenvetra.ee.agent.util.LimitedStringSet;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.StackTrace;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RequestSnapshotBuilder
{
    private static final Logger logger;
    
	private static RequestSnapshotBuilder instance;

	private static final String[] lookupStrings = { unscramble(scramble("")),
			unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")) };
	
	static {
        logger = Logger.getLogger(unscramble(scramble("")));
		instance = new RequestSnapshotBuilder();
	}
	
    private RequestSnapshotBuilder() {
        super();
    }
	
	public static RequestSnapshotBuilder getInstance() {
        return instance;
    }
	
	public boolean fillSegment(final RequestSegmentData requestSegmentData, final SegmentContext segmentContext, final TransactionMonitorContext constantsHolder) {
        requestSegmentData.setAsync(segmentContext.isAsync());
        requestSegmentData.setSummary(segmentContext.getSummary());
        requestSegmentData.setRequestGUID(segmentContext.getRequestGUID());
        requestSegmentData.setThreadID(segmentContext.getThreadID());
        requestSegmentData.setThreadName(segmentContext.getThreadName());
        requestSegmentData.setLocalStartTime(segmentContext.getLocalStartTime());
        requestSegmentData.setCpuTimeTakenInMilliSecs(segmentContext.getCpuTimeTakenInMilliSecs());
        this.setThresholds(requestSegmentData, segmentContext);
        this.applyContributors(requestSegmentData, segmentContext);
        if (!this.reportErrors(segmentContext.getErrors())) {
            this.setErrors(requestSegmentData, segmentContext.getErrors());
            if (SnapshotFlags.debugFlag == 0) {
                return false;
            }
        }
        if (constantsHolder.isErrorCapture()) {
            this.applyErrorSummary(requestSegmentData, segmentContext.getErrors());
            return false;
        }
        final boolean result = true;
        return result;
    }
	
	private boolean reportErrors(final Collection<TransactionInfo2> collection) {
        final int debugFlag = SnapshotFlags.debugFlag;
        boolean result;
        if (collection == null || collection.size() == 0) {
            result = false;
        }
        else {
            boolean hasUnresolved = false;
            final Iterator<TransactionInfo2> iterator = collection.iterator();
            while (iterator.hasNext()) {
                final TransactionInfo2 transactionInfo2 = iterator.next();
                if (resolveErrorId(transactionInfo2) < 0L) {
                    hasUnresolved = true;
                    if (debugFlag == 0) {
                        continue;
                    }
                }
                if (transactionInfo2.getErrorType() == ErrorType.THROWABLE && !(transactionInfo2 instanceof AbstractError)) {
                    final ThrowableErrorInfo throwableErrorInfo = (ThrowableErrorInfo)((ErrorSource)transactionInfo2).getDelegate();
                    final StackTraceError stackTraceError = throwableErrorInfo.getExtra();
                    if ((stackTraceError == null || resolveErrorId(stackTraceError) == -1L) && !AgentManager.getInstance().isDotNetAppAgent()) {
                        TransactionMonitorService8.getService().getErrorDiagnostics().queueError(throwableErrorInfo);
                        hasUnresolved = true;
                    }
                }
                if (debugFlag != 0) {
                    break;
                }
            }
            result = hasUnresolved;
        }
        return result;
	}
	
	public void applyContributors(final RequestSegmentData requestSegmentData, final SegmentContext segmentContext) {
        final int debugFlag = SnapshotFlags.debugFlag;
        if (segmentContext.getListeners() == null) {}
        else {
            final Iterator<SegmentListener> iterator = segmentContext.getListeners().iterator();
            while (iterator.hasNext()) {
                final SegmentListener segmentListener = iterator.next();
                if (segmentListener.isReady()) {
                    segmentListener.flush();
                }
                segmentListener.onSegment(segmentContext, requestSegmentData);
                if (debugFlag != 0) {
                    break;
                }
            }
            final Map businessData = segmentContext.getBusinessData();
            if (businessData.size() == 0) {
                requestSegmentData.setBusinessData(NameValuePair.EMPTY_NAME_VALUE_PAIR_ARRAY);
                if (debugFlag == 0) {
                    return;
                }
            }
            requestSegmentData.setBusinessData(NameValuePair.convertMap(businessData));
        }
    }
	
	public static long resolveErrorId(final TransactionInfo2 transactionInfo2) {
        long startTime;
        if ((startTime = transactionInfo2.getStartTime()) == -1L) {
            startTime = ErrorDiagnosticsManager.findCount(transactionInfo2);
            if (startTime != -1L) {
                transactionInfo2.setStartTime(startTime);
            }
        }
        return startTime;
	}
	
	private void setThresholds(final RequestSegmentData requestSegmentData, final SegmentContext segmentContext) {
        if (segmentContext.getTransaction() != null && segmentContext.getTransaction().getThresholds() != null) {
            requestSegmentData.setWarningThreshold(segmentContext.getTransaction().getThresholds().getSlowThresholdForDisplay());
            requestSegmentData.setCriticalThreshold(segmentContext.getTransaction().getThresholds().getVerySlowThresholdForDisplay());
        }
    }
	
	public void setErrors(final RequestSegmentData requestSegmentData, final Collection<TransactionInfo2> collection) {
        this.applyErrorCollection(requestSegmentData, collection);
    }
	
	private void applyErrorCollection(final RequestSegmentData requestSegmentData, final Collection<TransactionInfo2> collection) {
        this.applyErrorStats(requestSegmentData, this.buildErrorSummary(collection, false));
    }
	
	private void applyErrorStats(final RequestSegmentData requestSegmentData, final ErrorStats errorStats) {
        final int debugFlag = SnapshotFlags.debugFlag;
        if (errorStats == null) {}
        else {
            if ((errorStats.getTags() != null && !errorStats.getTags().isEmpty()) || errorStats.getStackTraces() != null) {
                if (!StringUtils.isEmpty(requestSegmentData.getSummary())) {
                    final String s = RequestSnapshotBuilder.lookupStrings[3];
                    final StringBuilder sb = new StringBuilder(requestSegmentData.getSummary().length() + s.length() + errorStats.getName().length());
                    sb.append(requestSegmentData.getSummary()).append(s).append(errorStats.getName());
                    requestSegmentData.setSummary(sb.toString());
                    if (debugFlag != 0) {
                        requestSegmentData.setSummary(errorStats.getName());
                    }
                }
                else {
                    requestSegmentData.setSummary(errorStats.getName());
                }
                requestSegmentData.setErrorOccured(true);
                requestSegmentData.setErrorDetails(NameValuePair.convertMap(errorStats.getTags()));
                if (errorStats.getStackTraces() != null) {
                    requestSegmentData.setStackTraces(CollectionUtils2.toTypedArray(errorStats.getStackTraces(), new StackTrace[errorStats.getStackTraces().size()]));
                }
                final long[] errorIDs = new long[errorStats.getIds().size()];
                int n = 0;
                final Iterator<Long> iterator = errorStats.getIds().iterator();
                while (iterator.hasNext()) {
                    errorIDs[n++] = iterator.next();
                    if (debugFlag != 0) {
                        break;
                    }
                }
                requestSegmentData.setErrorIDs(errorIDs);
            }
        }
    }
	
    public void applyErrorSummary(final RequestSegmentData requestSegmentData, final Collection<TransactionInfo2> collection) {
        final int debugFlag = SnapshotFlags.debugFlag;
        final ErrorStats buildErrorSummary = this.buildErrorSummary(collection, true);
        if (buildErrorSummary == null) {}
        else {
            if ((buildErrorSummary.getTags() != null && !buildErrorSummary.getTags().isEmpty()) || buildErrorSummary.getStackTraces() != null) {
                if (!StringUtils.isEmpty(requestSegmentData.getSummary())) {
                    final String s = RequestSnapshotBuilder.lookupStrings[3];
                    final StringBuilder sb = new StringBuilder(requestSegmentData.getSummary().length() + s.length() + buildErrorSummary.getName().length());
                    sb.append(requestSegmentData.getSummary()).append(s).append(buildErrorSummary.getName());
                    requestSegmentData.setSummary(sb.toString());
                    if (debugFlag != 0) {
                        requestSegmentData.setSummary(buildErrorSummary.getName());
                    }
                }
                else {
                    requestSegmentData.setSummary(buildErrorSummary.getName());
                }
                requestSegmentData.setErrorOccured(true);
                final HashMap hashMap;
                final Map<String, String> map = hashMap = new HashMap<String, String>();
                final Map<String, String> tags = buildErrorSummary.getTags();
                if (tags != null) {
                    hashMap.putAll(tags);
                }
                int n = 1;
                final Iterator<TransactionInfo2> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    final TransactionInfo2 transactionInfo2 = iterator.next();
                    map.put(n++ + RequestSnapshotBuilder.lookupStrings[2] + transactionInfo2.getName(), transactionInfo2.getMessage());
                    if (debugFlag != 0) {
                        break;
                    }
                }
                requestSegmentData.setErrorDetails(NameValuePair.convertMap(map));
                final Map<String, String> nameValuePairsToMap = NameValuePair.convertNameValuePairsToMap(requestSegmentData.getTransactionProperties());
                nameValuePairsToMap.put(RequestSnapshotBuilder.lookupStrings[4], RequestSnapshotBuilder.lookupStrings[5]);
                requestSegmentData.setTransactionProperties(NameValuePair.convertMap(nameValuePairsToMap));
            }
        }
    }
	
	private ErrorStats buildErrorSummary(final Collection<TransactionInfo2> collection, final boolean includeUnresolved) {
        final int debugFlag = SnapshotFlags.debugFlag;
        if (collection == null) {
            return ErrorStats.EMPTY;
        }
        final HashMap hashMap = new HashMap<Object, Object>(collection.size());
        final Set<Long> set = new LimitedStringSet<>(2, 40, RequestSnapshotBuilder.lookupStrings[0], RequestSnapshotBuilder.lookupStrings[1]);
        final StringBuilder sb = new StringBuilder();
        ErrorStats errorStats = null;
        final Iterator<TransactionInfo2> iterator = collection.iterator();
        while (iterator.hasNext()) {
            final TransactionInfo2 transactionInfo2 = iterator.next();
            final long startTime = transactionInfo2.getStartTime();
            if (startTime < 0L && !includeUnresolved && debugFlag == 0) {
                continue;
            }
            if (transactionInfo2.getErrorType() == ErrorType.THROWABLE && !(transactionInfo2 instanceof AbstractError)) {
                final StackTraceError stackTraceError = ((ThrowableErrorInfo)((ErrorSource)transactionInfo2).getDelegate()).getExtra();
                if (!AgentManager.getInstance().isDotNetAppAgent() && (stackTraceError == null || (stackTraceError.getStartTime() == -1L && !includeUnresolved && debugFlag == 0))) {
                    continue;
                }
            }
            set.add(startTime);
            if (errorStats == null) {
                errorStats = new ErrorStats();
            }
            this.appendErrorEntry(hashMap, sb, transactionInfo2, errorStats, includeUnresolved);
            sb.append(" ");
            if (debugFlag != 0) {
                break;
            }
        }
        if (errorStats != null && set.size() != 0) {
            errorStats.setName(sb.toString());
            errorStats.setTags(hashMap);
            errorStats.setIds(set);
            return errorStats;
        }
        return ErrorStats.EMPTY;
	}
	
	private void appendErrorEntry(final Map<String, String> map, final StringBuilder sb, final TransactionInfo2 transactionInfo2, final ErrorStats errorStats, final boolean includeUnresolved) {
        sb.append(transactionInfo2.getMessage());
        if (!AgentManager.getInstance().isDotNetAppAgent()) {
            if (transactionInfo2 instanceof ErrorSource) {
                if (((ErrorSource)transactionInfo2).getDelegate() instanceof ThrowableErrorInfo) {
                    final ThrowableErrorInfo throwableErrorInfo = (ThrowableErrorInfo)((ErrorSource)transactionInfo2).getDelegate();
                    final StackTraceError stackTraceError = throwableErrorInfo.getExtra();
                    if (stackTraceError != null) {
                        final long errorId = stackTraceError.getStartTime();
                        if (errorId == -1L && !includeUnresolved) {
                            return;
                        }
                        errorStats.addStackTrace(errorId, throwableErrorInfo.buildTraceDump().toString());
                    }
                    if (SnapshotFlags.debugFlag == 0) {
                        return;
                    }
                }
            }
        }
        final String string = transactionInfo2.getSessionId().toString();
        map.put(transactionInfo2.getRequestId(), string);
	}
	
	// Flips the first character of inputs shorter than two characters
	private static char[] scramble(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'x';
        }
        return charArray;
	}
	
	// XOR-decodes an embedded string with a rotating five-value key
	private static String unscramble(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; chars[i] = (char)(chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 'x' : 'x') : '\'') : '\u0006') : '7')), i++) {}
        return new String(chars).intern();
	}
}
