/*
 * Records a custom async exit on a transaction in two steps. First it builds a correlation header
 * from the context, or a default header when there is no context, and starts a named activity with
 * it. Then it adds a CUSTOM_ASYNC SnapshotExitCall to the context, carrying the context's sequence
 * counter and the agent's component ID. Both the two-argument constructor and report run the
 * header step before the exit-call step.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

/**
 * Reports async calls in a transaction context.
 */
public class AsyncExitReporter {
    private static final Logger logger = Logger.getLogger(decode(toXorChars("")));
    /**
     * Set by the no-argument constructor, which the other constructor runs first, and used as the
     * source component when the exit header is built.
     */
    private String componentId;
    private static final String prefix = decode(toXorChars(""));

    public AsyncExitReporter() {
        componentId = TransactionMonitorService8.getInstance().getAgentConfig().getComponentIDString();
    }

    public AsyncExitReporter(String detailString, TransactionContext context) {
        // this() must run first so componentId is set before reportAsyncCall builds the header
        // from it.
        this();
        reportAsyncCall(context);
        buildCall(context, detailString);
    }

    public void report(TransactionContext context, String detailString) {
        reportAsyncCall(context);
        buildCall(context, detailString);
    }

    public void reportAsyncCall(TransactionContext context) {
        String exitCallHeader;
        // A null context still gets a header, from createDefaultHeader, so the trace log and
        // activity start below can run without a transaction.
        if (context != null) {
            exitCallHeader = CorrelationHeaders.createExitHeader(context, TransactionExitPointType.CUSTOM_ASYNC,
                    componentId);
        } else {
            exitCallHeader = CorrelationHeaders.createDefaultHeader();
        }

        // The guard skips building the concatenated message when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace(prefix + exitCallHeader);
        }

        // A null header starts no activity. In report and the constructor, buildCall still runs
        // afterwards either way.
        if (exitCallHeader != null) {
            TransactionMonitorService8.getInstance().startNamedActivity(exitCallHeader);
        }
    }

    private void buildCall(TransactionContext context, String detailString) {
        SnapshotExitCall call = new SnapshotExitCall();
        // The context is read directly here, unlike in reportAsyncCall, so report and the
        // two-argument constructor need a non-null context.
        String sequenceCounterPrefix = context.getSequencePrefix();
        int sequenceCounter = context.getSequence();
        if (sequenceCounterPrefix != null) {
            // The prefix and number are joined, so prefix "1." with sequence 4 gives "1.4".
            call.setSnapshotSequenceCounter(sequenceCounterPrefix + "" + sequenceCounter);
            // With TransactionManager.tracingToggle set, the joined value is replaced by the bare
            // number, so the result is "4" in the example above.
            if (TransactionManager.tracingToggle) {
                call.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
            }
        } else {
            call.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
        }
        // Read from the agent config at call time, not from the componentId field.
        call.setToComponentId(TransactionMonitorService8.getInstance().getAgentConfig().getComponentIDString());
        call.setType(TransactionExitPointType.CUSTOM_ASYNC);
        call.setDetailString(detailString);
        context.addExitCall(call);
    }

    /**
     * Only a one-character array is changed here; any other length is returned as is, and decode
     * then processes the result.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x69);
        }

        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position mod 5, so position 7 uses the key
     * for 7 % 5 = 2. The result is interned, so equal results share one instance.
     */
    private static String decode(char[] chars) {
        int c = 0;
        while (chars.length > c) {
            char b = chars[c];

            char key = 105;
            switch (c % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 105;
            }

            chars[c] = (char) (b ^ key);
            ++c;
        }
        return new String(chars).intern();
    }
}
