/*
 * Keeps one ExitCallRecorder of in-flight JDBC calls per thread and turns finished or failed calls
 * into snapshot exit calls on the current transaction. Calls begin through startCall or
 * startExitCall, which create the thread's recorder on first use. endCall, stopCall,
 * markCallComplete and recordError later find the call by the same ctx key, and each does nothing
 * when the thread has no recorder or no active call for that key. stopCall reports only calls
 * slower than the configured threshold, while recordError submits an error and reports the call
 * regardless.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class JdbcCallTracker
{
    /**
     * Field initializers and the static block run in textual order, so this array is filled before
     * the static block reads entries 2 and 3.
     */
    private static final String[] strings = new String[]{decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray())};
    private static final NameValuePair[] properties;
    /**
     * Holds one recorder per thread and is reached only through the singleton INSTANCE.
     */
    private final ThreadLocalCleaner<ExitCallRecorder> threadCalls = new ThreadLocalCleaner<>();
    private static final JdbcCallTracker INSTANCE;
    /**
     * Checked only when a call starts, so the end, stop and error paths still act on recorders
     * that already exist.
     */
    public static boolean disabled;

    static {
        INSTANCE = new JdbcCallTracker();
        // One shared array, passed as-is to every reported snapshot call.
        properties = new NameValuePair[]{new NameValuePair(strings[3], strings[2])};
        disabled = false;
    }

    public static void markCallComplete(Object ctx, boolean errorOccurred) {
        ExitCallRecorder recorder = INSTANCE.threadCalls.get();
        if (null != recorder) {
            recorder.endCall(ctx, errorOccurred);
        }
    }

    public static void startCall(Object ctx, String sql, String mode) {
        if (disabled) {
            return;
        }
        ExitCallRecorder recorder = INSTANCE.threadCalls.get();
        if (null == recorder) {
            recorder = new ExitCallRecorder();
            INSTANCE.threadCalls.set(recorder);
        }
        recorder.beginCall(ctx, sql, mode);
    }

    public static void startExitCall(Object ctx, SnapshotExitCall snapshotCall) {
        if (disabled) {
            return;
        }
        ExitCallRecorder recorder = INSTANCE.threadCalls.get();
        if (null == recorder) {
            recorder = new ExitCallRecorder();
            INSTANCE.threadCalls.set(recorder);
        }
        recorder.beginSnapshotCall(ctx, snapshotCall);
    }

    public static void endCall(Object ctx) {
        ExitCallRecorder recorder = INSTANCE.threadCalls.get();
        if (null != recorder) {
            ExitCallRecord call = recorder.getActiveCall(ctx);
            if (call != null) {
                // Only stamps the end time, without computing a duration or reporting anything.
                long currentTime = TimeUtil.getCurrentTimeMillis();
                call.setEndTime(currentTime);
            }
        }
    }

    public static void recordError(Object ctx, String className, String methodName, Throwable throwable) {
        ExitCallRecorder recorder = INSTANCE.threadCalls.get();
        if (recorder != null) {
            ExitCallRecord call = recorder.getActiveCall(ctx);
            if (null != call) {
                StringBuilder sb = new StringBuilder();
                sb.append(strings[1]).append(call.getDetail()).append("");
                // The message is a fixed prefix followed by the call's detail, so the submitted
                // error carries the statement detail.
                TransactionInfo2 errorInfo = ErrorFactory.create(throwable, sb.toString());
                TransactionMonitorService8.getAgentContext().getErrorConfigManager().getExceptionRules().submit(errorInfo);
                // Reported without checking the threshold or the reported flag; elapsed time runs
                // from the call's start to now.
                int timeTaken = (int)(TimeUtil.getCurrentTimeMillis() - call.getStartTime());
                JdbcCallTracker.reportExitCall(className, methodName, call, timeTaken, null);
            }
        }
    }

    public static void stopCall(Object ctx, String className, String methodName) {
        ExitCallRecorder recorder = INSTANCE.threadCalls.get();
        if (recorder != null) {
            ExitCallRecord call = recorder.getActiveCall(ctx);
            if (call != null) {
                // Wall-clock milliseconds since start: a start of 1000 and a current time of 1250
                // give 250, which is reported only if it exceeds the threshold and the call was
                // not already reported.
                int timeTaken = (int)(TimeUtil.getCurrentTimeMillis() - call.getStartTime());
                call.setDuration(timeTaken);
                call.markEnded();
                // The comparison is strict, so a duration equal to the threshold is not reported.
                if (!call.isReported() && call.getDuration() > TransactionMonitorService8.getInstance().getConfig().getThreshold()) {
                    JdbcCallTracker.reportExitCall(className, methodName, call, timeTaken, null);
                }
            }
        }
    }

    private static void reportExitCall(String className, String methodName, ExitCallRecord call, int timeTaken, TransactionInfo2 error) {
        int flag = JdbcHelper.verboseFlag;
        TransactionContext transaction = TransactionMonitorService8.getInstance().getCurrentContext();
        // Nothing is recorded unless the transaction is tracked, not suspended, and has a snapshot
        // recorder.
        if (transaction != null && transaction.isTracked() && !transaction.isSuspended()) {
            SnapshotRecorder recorder = transaction.getSnapshotRecorder();
            if (null != recorder) {
                StringBuilder message = new StringBuilder();
                SnapshotExitCall snapshotCall = new SnapshotExitCall();
                if (error != null) {
                    snapshotCall.setErrorCount(1);
                    snapshotCall.setErrorDetails(error.getThreadName());
                }
                message.append(className).append("").append(methodName);
                snapshotCall.setCallingMethod(message.toString());
                snapshotCall.setTimeTakenInMillis(timeTaken);
                String snapshotId = transaction.getSequencePrefix();
                int sequenceCounter = transaction.getSequence();
                // With a prefix, the counter text joins the prefix and the sequence, unless the
                // verbose flag is nonzero, in which case it is overwritten with the bare sequence;
                // sequence 7 with a nonzero flag gives 7.
                if (snapshotId != null) {
                    StringUtils.truncateBuilder(message, 0);
                    message.append(snapshotId).append("").append(sequenceCounter);
                    snapshotCall.setSnapshotSequenceCounter(message.toString());
                    if (flag != 0) {
                        snapshotCall.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
                    }
                } else {
                    snapshotCall.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
                }
                snapshotCall.setToComponentId(call.getComponentId());
                snapshotCall.setType(TransactionExitPointType.JDBC);
                snapshotCall.setExitPointName(JdbcCallTracker.strings[0]);
                snapshotCall.setProperties(JdbcCallTracker.properties);
                snapshotCall.setDetailString(call.getDetail());
                snapshotCall.addResultSetIterationTime(call.getDuration());
                snapshotCall.addResultSetRowsCount(call.getRowsCount());
                // The record keeps a reference to the snapshot call only when the recorder
                // accepted it.
                if (recorder.addExitCall(snapshotCall, null)) {
                    call.attachCall(snapshotCall);
                }
                if (error != null) {
                    snapshotCall.setErrorCount(1);
                    snapshotCall.setErrorDetails(error.getThreadName().toString());
                    // With an error and a zero flag, the method returns before marking the call
                    // reported, so a later stopCall over the threshold can report it again.
                    if (flag == 0) {
                        return;
                    }
                }
                call.setReported(true);
            }
        }
    }

    public static void clearCurrent() {
        // Empties the thread's slot, so the next start call creates a fresh recorder.
        INSTANCE.threadCalls.set(null);
    }

    public static void removeCurrent() {
        try {
            // Any AgentException from refresh is swallowed here and never reaches the caller.
            INSTANCE.threadCalls.refresh();
        }
        catch (AgentException agentException) {}
    }

    // Restores an obfuscated string constant.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 6;
                    break;
            }
            // Each character is XORed with a key chosen by its index modulo five, rewriting the
            // passed array in place.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
