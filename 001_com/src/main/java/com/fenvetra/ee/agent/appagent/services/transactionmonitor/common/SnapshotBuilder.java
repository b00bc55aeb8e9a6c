/*
 * Builds a SegmentContext for a transaction. TransactionSnapshotCollector fills it first, and then
 * fields are copied from the TransactionContext. When a snapshot recorder is present, build also
 * sets the snapshot data, a STALL user experience for stalled requests, and a summary prefixed by
 * a sampling or policy label. Policy labels come from a static map keyed by SnapshotPolicy names.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class SnapshotBuilder
{
    public static SegmentContext build(TransactionContext txCtx, MonitoredTransaction monitoredTransaction)
    {
        int flag = ConstantsHolder.branchFlag;
        SegmentContext segCtx = new SegmentContext(monitoredTransaction, txCtx.getRequestGUID(), txCtx.getRequestInfo());
        TransactionSnapshotCollector.collect(txCtx, monitoredTransaction, segCtx);
        segCtx.setEntryPoint(txCtx.getEntryPoint());
        segCtx.setComponentId(txCtx.getTransactionInfo().getComponent().getId());
        segCtx.setTransactionId(txCtx.getTransactionInfo().getTransactionId());
        segCtx.setTimestamp(String.valueOf(getTimestamp(txCtx)));
        segCtx.setThreadName(ThreadUtils.getName(txCtx.getThread()));
        segCtx.setRequestDetails(txCtx.getParameters());
        segCtx.setExitCalls(txCtx.getExitCalls());
        segCtx.setHttpData(txCtx.getHttpRequest());

        if (txCtx.getSnapshotRecorder() != null)
        {
            segCtx.setSnapshotData(txCtx.getSnapshotRecorder());

            if (txCtx.isStalled())
            {
                segCtx.setUserExperience(RequestUserExperience.STALL);
            }

            if (txCtx.getRequestInfo() == null)
            {
                return segCtx;
            }

            final StringBuilder sb = new StringBuilder();
            SnapshotRecorder recorder = txCtx.getSnapshotRecorder();
            if (recorder != null)
            {
                // The lowercased name is used only for the substring test below; the equality
                // checks use the exact name.
                String policy = recorder.getPolicyName().toLowerCase();

                // INFLIGHT_SLOW_SESSION gets no prefix, so its summary is just the request
                // summary.
                if (!recorder.getPolicyName().equals(SnapshotPolicy.INFLIGHT_SLOW_SESSION.toString()))
                {
                    // Sampling-type policies are prefixed with the recorder's sampling label and a
                    // separator instead of the policy label.
                    if (policy.contains(SnapshotBuilder.strings[1]) ||
                            recorder.getPolicyName().equals(SnapshotPolicy.OCCURRENCE_SAMPLING.toString()) ||
                            recorder.getPolicyName().equals(SnapshotPolicy.TIME_SAMPLING.toString()))

                    {
                        sb.append(recorder.getSamplingLabel()).append(SnapshotBuilder.strings[3]);

                        if (flag != 0)
                            sb.append("").append(getPolicyLabel(recorder.getPolicyName())).append(
                                    SnapshotBuilder.strings[2]);
                    }
                    else
                    {
                        // getPolicyLabel returns null for an unregistered policy name, and
                        // StringBuilder.append(null) writes the text "null" in that case.
                        sb.append("").append(getPolicyLabel(recorder.getPolicyName())).append(SnapshotBuilder.strings[2]);
                    }
                }
            }

            // The request summary always comes after any prefix; requestInfo was checked for null
            // above.
            sb.append(txCtx.getRequestInfo().getSummary());
            segCtx.setSummary(sb.toString());

            if (flag == 0)
            {
                return segCtx;
            }
        }
        // Reached when the context has no snapshot recorder. The fresh Throwable puts the caller's
        // stack trace in the log, and the partly filled context is still returned.
        LOG.error(SnapshotBuilder.strings[4] + txCtx + SnapshotBuilder.strings[0] + segCtx, new Throwable());
        return segCtx;
    }

    /**
     * Returns the id ThreadUtils reports for the transaction's thread; build stores it as the
     * timestamp string.
     */
    private static long getTimestamp(TransactionContext txCtx)
    {
        return ThreadUtils.getThreadId(txCtx.getThread());
    }
    /**
     * The logger name is a prefix joined to the class's short name from TypeNames.
     */
    static final Logger LOG = Logger.getLogger(xorString(xorChars("")) + TypeNames.getShortName(SnapshotBuilder.class));
    /**
     * Filled once in the static block below and only read afterwards, through getPolicyLabel.
     */
    private static final Map<String, String> POLICY_LABELS = new HashMap<String, String>();
    private static final String[] strings = {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

    /**
     * Keys are SnapshotPolicy toString values, so lookups must use the same form that
     * recorder.getPolicyName returns.
     */
    static
    {
        POLICY_LABELS.put(SnapshotPolicy.SLA_FAILURE.toString(), xorString(xorChars("")));
        POLICY_LABELS.put(SnapshotPolicy.TIME_SAMPLING.toString(), xorString(xorChars("")));
        POLICY_LABELS.put(SnapshotPolicy.ERROR_SAMPLING.toString(), xorString(xorChars("")));
        POLICY_LABELS.put(SnapshotPolicy.STALL_SAMPLING.toString(), xorString(xorChars("")));
        POLICY_LABELS.put(SnapshotPolicy.OCCURRENCE_SAMPLING.toString(), xorString(xorChars("")));
        POLICY_LABELS.put(SnapshotPolicy.ON_DEMAND.toString(), xorString(xorChars(""))
        );

        POLICY_LABELS.put(SnapshotPolicy.HOTSPOT.toString(), xorString(xorChars(""))
        );

        POLICY_LABELS.put(SnapshotPolicy.HOTSPOT_LEARN.toString(), xorString(xorChars(""))
        );
        POLICY_LABELS.put(SnapshotPolicy.APPLICATION_STARTUP.toString(), xorString(xorChars(""))
        );
        // Diagnostic Sessions
        POLICY_LABELS.put(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION.toString(), xorString(xorChars(""))
        );
        POLICY_LABELS.put(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION.toString(), xorString(xorChars(""))
        );
        POLICY_LABELS.put(SnapshotPolicy.POLICY_FAILURE_DIAGNOSTIC_SESSION.toString(), xorString(xorChars(""))
        );
        POLICY_LABELS.put(SnapshotPolicy.DIAGNOSTIC_SESSION.toString(), xorString(xorChars(""))
        );

        POLICY_LABELS.put(SnapshotPolicy.INFLIGHT_SLOW_SESSION.toString(), xorString(xorChars(""))
        );
    }


    /**
     * A one-char string has its char XORed with 0x77 before xorString runs; longer strings pass
     * through unchanged.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by index modulo 5, and the result is interned.
     */
    private static String xorString(char[] chars)
    {
        char key;
        for (int i = 0, n = chars.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    key = '~';
                    break;
                case 1:
                    key = 'W';
                    break;
                case 2:
                    key = 'l';
                    break;
                case 3:
                    key = 'b';
                    break;
                default:
                    key = 'w';
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    /**
     * Returns null when policyName is not one of the registered policies.
     */
    public static String getPolicyLabel(String policyName)
    {
        return SnapshotBuilder.POLICY_LABELS.get(policyName);
    }
}
