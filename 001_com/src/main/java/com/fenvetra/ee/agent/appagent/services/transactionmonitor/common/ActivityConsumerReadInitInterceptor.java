/*
 * Intercepts POJO entry-point methods so that, when a configured custom activity matches, this
 * interceptor joins the transaction already running on the current thread. Both callbacks return
 * early when the interceptor is disabled or CustomActivityTracker.isEnabled() is true. Otherwise
 * they look up the TransactionDefinitionConfig for the definition id and apply its
 * primary-strategy filters. Without return capture the work happens in onMethodBegin; with it, the
 * work happens in onMethodEnd, where the return value and throwable are available.
 * processInterception checks the thread's context and evaluates and validates the activity name,
 * and attachToTransaction adds this instance to the context's interceptor chain and appends the
 * call stack.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

public class ActivityConsumerReadInitInterceptor extends AbstractPojoEntryPoint {
    public static final String name;
    public static final String description;
    private static final Logger log3;
    /**
     * Checked first in both callbacks; because it is volatile, a change made by another thread is
     * seen on the next call and makes both callbacks return at once.
     */
    public static volatile boolean disabled;
    private static final String[] decodedStrings;

    static {
        String[] stringsArray = new String[3];

        description = decodeString(decodeChars(""));
        name = decodeString(decodeChars(""));

        stringsArray[0] = decodeString(decodeChars(""));
        stringsArray[1] = decodeString(decodeChars(""));
        stringsArray[2] = decodeString(decodeChars(""));
        decodedStrings = stringsArray;
        log3 = Logger.getLogger(decodeString(decodeChars("")));
        disabled = false;
    }

    /**
     * Per-instance adapter over the shared logger, handed to CustomActivityTracker when the name
     * is evaluated and when it is matched against the skip marker.
     */
    private final LoggerAdapter tracker = new LoggerAdapter(log3);

    /**
     * Returns Boolean.TRUE only when processInterception attached to a transaction at method
     * begin; every other path, including any capture-return config, returns null.
     */
    @Override
    public Object onMethodBegin(Object invocationObj, String className, String methodName, Object[] argsArray, int transDefID) {
        if (disabled)
            return null;

        if (CustomActivityTracker.isEnabled()) {
            return null;
        }

        boolean debug = log3.isDebugEnabled();

        TransactionDefinitionConfig config = CustomActivityTracker.findActivityProbe(transDefID);

        // The filter sees the call's target, class, method and arguments; a rejection is logged at
        // debug level and ends the call.
        if (!CustomActivityTracker.passesActivityFilters(config.getPrimaryStrategy(), invocationObj, className, methodName, argsArray, null, null)) {
            if (debug) {
                log3.debug(decodedStrings[2]);
            }
            return null;
        }

        if (!config.getCaptureReturn()) {
            // without return capture the interception is handled at method begin
            if (processInterception(invocationObj, className, methodName, argsArray, null, null, transDefID, config))
                return Boolean.TRUE;
        }

        return null;
    }

    /**
     * Returns true only after attaching, and false when no usable context exists or the evaluated
     * name is rejected; onMethodBegin turns the result into its return value, while onMethodEnd
     * ignores it.
     */
    private boolean processInterception(Object obj, String methodName, String desc, Object[] aobj, Throwable throwable, Object retVal, int transDefID, TransactionDefinitionConfig config) {

        boolean debug = log3.isDebugEnabled();

        TransactionContext transContext = null;

        // transaction context already held by the current thread
        transContext = TransactionMonitorService8.getInstance().getCurrentContext();

        // a context without affinity to this definition is purged
        if (transContext != null && !isUnassigned(transContext, transDefID)) {
            ((RequestTransaction) transContext).purge(CurrentRequestContext.PurgeReason.invalidAffinity);
            transContext = null;
            TransactionMonitorService8.getInstance().getHandle().reset();
        }

        // A purged context was set to null above, so it falls to the else branch and is reported
        // as an error instead of being evaluated.
        if (transContext != null) {

            Object name = CustomActivityTracker.evaluateCustomActivityResult(config, obj, methodName, desc, aobj, throwable, retVal, transDefID, tracker);

            if (debug) {
                log3.debug(decodedStrings[1] + name);
            }

            // Three rejections share one outcome: no name was produced, the name matches the skip
            // marker, or CorrelationHeaders refuses it as an incoming header; the cast assumes
            // that a non-null name is a String.
            if (null == name || CustomActivityTracker.matchesSkipMarker((String) name, tracker) || !CorrelationHeaders.processIncomingHeader((String) name)) {
                // The error is logged only when TransactionDefinitionConfig.instanceCount is
                // non-zero; either way the call returns false.
                if (TransactionDefinitionConfig.instanceCount == 0) {
                    return false;
                }

                log3.error(decodedStrings[0]);
                return false;
            }

            attachToTransaction();
            return true;
        } else {
            log3.error(decodedStrings[0]);
            return false;
        }

    }

    /**
     * Looks the context up again instead of taking it as a parameter; if the thread has none,
     * nothing is attached and no call stack is appended.
     */
    private void attachToTransaction() {

        TransactionContext tc = TransactionMonitorService8.getInstance().getCurrentContext();

        if (null != tc) {
            tc.getInterceptorChain().add(this);
            TransactionMonitorService8.getAgentContext().attachCallStack(tc, CallStackMode.APPEND);
        }
    }

    @Override
    public void onMethodEnd(Object obj, Object retVal, String methodName, String desc, Object[] aobj, Throwable throwable, Object userData, int invocableId) {
        if (null != obj) {
            return;
        }

        if (disabled) {
            return;
        }

        if (CustomActivityTracker.isEnabled()) {
            return;
        }

        boolean debug = log3.isDebugEnabled();

        TransactionDefinitionConfig config = CustomActivityTracker.findActivityProbe(invocableId);

        if (!CustomActivityTracker.passesActivityFilters(config.getPrimaryStrategy(), retVal, methodName, desc, aobj, throwable, userData)) {
            if (debug) {
                log3.debug(decodedStrings[2]);
            }
            return;
        }

        // Mirror of the begin-time check: only capture-return configs are processed here, so each
        // config is handled at exactly one of the two points.
        if (config.getCaptureReturn()) {
            processInterception(retVal, methodName, desc, aobj, throwable, userData, invocableId, config);
        }
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getActivityConsumerReadInitInterceptorId();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed value; longer and empty inputs
     * are returned as they are.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();

        if (1 < chars.length || chars.length == 0)
            return chars;

        chars[0] = (char) (chars[0] ^ 109);
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, so the key sequence repeats
     * every five chars, then returns the interned result.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
