/*
 * Starts a named custom activity when an intercepted method runs. This happens at method entry, or
 * at method exit when the probe config captures the return value so that value can feed the
 * evaluation. Both hooks look up the config by tracker id and apply its filters, then call
 * tryStart. tryStart asks CustomActivityTracker for a name and starts it through AgentRuntime.
 * finishExitCall may attach the parent definition, and the entry hook packs its outcome into a
 * Byte that onMethodEnd uses to hand off to the superclass.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

public class ActivityConsumerReadStartInterceptor
extends AbstractPojoEntryPoint {
    private static final Logger log4 = Logger.getLogger(decodeString(decodeChars("")));
    public static final String NAME = decodeString(decodeChars(""));
    public static final String DESCRIPTION = decodeString(decodeChars(""));
    /**
     * Wraps log4 and is passed to CustomActivityTracker in tryStart for both the evaluation and
     * the skip-marker check.
     */
    private final LoggerAdapter lockToken = new LoggerAdapter(log4);
    private static final long UNSET = -1L;
    /**
     * Read first by both hooks; volatile so a change made on one thread is seen by intercepted
     * calls on other threads.
     */
    public static volatile boolean disabled = false;
    /**
     * Log prefixes: index 0 for the evaluated name, 1 before superclass end handling, 2 when
     * filters reject a call, and 3 after superclass entry handling.
     */
    private static final String[] strings = new String[]{ActivityConsumerReadStartInterceptor.decodeString(ActivityConsumerReadStartInterceptor.decodeChars("")), ActivityConsumerReadStartInterceptor.decodeString(ActivityConsumerReadStartInterceptor.decodeChars("")), ActivityConsumerReadStartInterceptor.decodeString(ActivityConsumerReadStartInterceptor.decodeChars("")), ActivityConsumerReadStartInterceptor.decodeString(ActivityConsumerReadStartInterceptor.decodeChars(""))};

    @Override
    public Object onMethodBegin(Object tracked, String exceptionName, String message, Object[] params, int tracker) {
        if (disabled) {
            return null;
        }
        // Both hooks return early while CustomActivityTracker.isEnabled() is true, so no activity
        // is started in that state.
        if (CustomActivityTracker.isEnabled()) {
            return null;
        }
        boolean debugEnabled = log4.isDebugEnabled();
        TransactionDefinitionConfig tdCfg = CustomActivityTracker.findActivityProbe(tracker);
        if (!CustomActivityTracker.passesActivityFilters(tdCfg.getPrimaryStrategy(), tracked, exceptionName, message, params, null, null)) {
            if (debugEnabled) {
                log4.debug(strings[2]);
            }
            return null;
        }
        // Without captureReturn the activity starts here. With it, entry does nothing and
        // onMethodEnd starts the activity once the return value exists.
        if (!tdCfg.getCaptureReturn()) {
            boolean startResult = this.tryStart(tdCfg, tracked, exceptionName, message, params, null, null, tracker);
            TransactionDefinitionConfig parent = tdCfg.getParent();
            Byte calldata = null;
            // True unless an activity started and a parent definition exists, which is the case
            // where finishExitCall attached the parent.
            boolean notAttached = this.finishExitCall(startResult, tdCfg, parent);
            // Superclass entry tracking runs only when recordAll is set and an activity actually
            // started; its result is expected to be a Byte.
            if (tdCfg.getRecordAll() && startResult) {
                calldata = (Byte) super.onMethodBegin(tracked, exceptionName, message, params, tracker);
                TransactionContext trans = AgentRuntime.getInstance().getCurrentTransaction();
                if (trans != null && trans.isActive() && log4.isDebugEnabled()) {
                    log4.debug(strings[3] + trans);
                }
            }
            if (notAttached) {
                // Sets bit 0 when nothing was attached and keeps the superclass bits. Example: a
                // superclass result of 2 gives 3, and a null result gives 1. A null return means
                // onMethodEnd skips superclass handling.
                calldata = boxFlags((byte) ((calldata != null ? calldata.byteValue() : (byte) 0) | 1));
            }
            return calldata;
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object calldata, Object tracked, String exceptionName, String message, Object[] params, Throwable error, Object returnValue, int tracker) {
        if (disabled) {
            return;
        }
        if (CustomActivityTracker.isEnabled()) {
            return;
        }
        boolean debugEnabled = log4.isDebugEnabled();
        TransactionDefinitionConfig tdCfg = CustomActivityTracker.findActivityProbe(tracker);
        if (!CustomActivityTracker.passesActivityFilters(tdCfg.getPrimaryStrategy(), tracked, exceptionName, message, params, error, returnValue)) {
            if (debugEnabled) {
                log4.debug(strings[2]);
            }
            return;
        }
        // Non-null calldata comes from onMethodBegin, so the call goes to the superclass end
        // handler and no start is attempted here.
        if (calldata != null) {
            TransactionContext trans = AgentRuntime.getInstance().getCurrentTransaction();
            if (trans != null && trans.isActive() && log4.isDebugEnabled()) {
                log4.debug(strings[1] + trans);
            }
            super.onMethodEnd(calldata, tracked, exceptionName, message, params, error, returnValue, tracker);
            return;
        }
        if (!tdCfg.getCaptureReturn()) {
            return;
        }
        boolean started = this.tryStart(tdCfg, tracked, exceptionName, message, params, error, returnValue, tracker);
        TransactionDefinitionConfig parent = tdCfg.getParent();
        this.finishExitCall(started, tdCfg, parent);
    }

    /**
     * Returns true only for a non-null name, treated as a String, that does not match the skip
     * marker.
     */
    private boolean tryStart(TransactionDefinitionConfig tdCfg, Object tracked, String exceptionName, String message, Object[] params, Throwable error, Object returnValue, int tracker) {
        Object result = CustomActivityTracker.evaluateCustomActivityResult(tdCfg, tracked, exceptionName, message, params, error, returnValue, tracker, this.lockToken);
        if (log4.isDebugEnabled()) {
            log4.debug(strings[0] + result);
        }
        if (null != result && !CustomActivityTracker.matchesSkipMarker((String) result, this.lockToken)) {
            AgentRuntime.getInstance().startNamedActivity((String) result);
            return true;
        }
        return false;
    }

    /**
     * Returns false only when an activity started and parentDef is non-null. In that case
     * parentDef is attached to the current context, if one exists, and the timeout is recorded.
     */
    private boolean finishExitCall(boolean startResult, TransactionDefinitionConfig tdCfg, TransactionDefinitionConfig parentDef) {
        boolean ok = true;
        if (startResult && null != parentDef) {
            TransactionContext tl = AgentRuntime.getInstance().getCurrentContext();
            if (tl != null) {
                tl.setAttachment(parentDef);
                long timeoutMS = tdCfg.getTimeoutMillis();
                // Negative timeouts become -1 and are still recorded, while zero records nothing.
                // Example: -5 is recorded as -1, 0 is skipped, and 3000 is recorded as 3000.
                if (timeoutMS < 0L) {
                    timeoutMS = -1L;
                }
                if (timeoutMS != 0L) {
                    tl.recordTiming(timeoutMS, null);
                }
            }
            ok = false;
        }
        return ok;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getActivityConsumerReadStartInterceptorId();
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x11);
        }
        return chars;
    }
}
