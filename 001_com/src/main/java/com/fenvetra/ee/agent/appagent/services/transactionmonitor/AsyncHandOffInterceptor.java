/*
 * Continues a monitored transaction on the thread that runs work handed off from elsewhere, keyed
 * by the intercepted object. onMethodBegin bails out when monitoring is off or when the POJO entry
 * point has flagged a suspension. It then looks up the TransactionKey the demarcator holds for the
 * instance. A thread that already has a current context gets no hand-off, and the key's exit call
 * is marked invalid instead. Otherwise the detection settings for the call's position choose
 * between adding the thread to the transaction and resuming it. onMethodEnd detaches the thread,
 * picking the detach call by whether its first argument is a Boolean.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionKey;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class AsyncHandOffInterceptor extends BciEngineState {
    public static final Logger logger;
    public static final String description;
    public static final String interceptorName;
    private static final int interceptorId;
    private static final String[] decodedStrings;

    static {
        description = decodeString(toXorChars(""));
        interceptorName = decodeString(toXorChars(""));
        decodedStrings = new String[]{decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars(""))};
        logger = Logger.getLogger(decodeString(toXorChars("")));
        // The id is the enum constant's ordinal, so reordering FastInterceptorClassRegistry.Id
        // changes it.
        interceptorId = FastInterceptorClassRegistry.Id.AsyncHandOffExecutionInterceptor.ordinal();
    }

    @Override
    public Object onMethodBegin(Object instance, String string, String string2, Object[] arrobject, int position) {
        Object resultCookie = null;
        if (!TransactionMonitorService8.monitorEnabled) return null;
        if (TransactionMonitorService8.getEntryPointService(TransactionEntryPointType.POJO).getTransactionState().isInterceptorSuspended()) {
            // The suspension covers a single call: clearing it here lets the next intercepted call
            // proceed normally.
            TransactionMonitorService8.getEntryPointService(TransactionEntryPointType.POJO).getTransactionState().resetSuspension();
            if (logger.isTraceEnabled()) {
                logger.trace(decodedStrings[1]);
            }
            return null;
        }
        TransactionMonitorHook dmc = (TransactionMonitorHook)TransactionMonitorService8.getTransactionDemarcator();
        // Null when no transaction was recorded for this object, which the checks below treat as
        // nothing to continue.
        TransactionKey key2 = dmc.findContext(instance);
        TransactionContext context = TransactionMonitorService8.getInstance().getCurrentContext();
        // Inside an existing context nothing is attached or resumed and null is returned; a found
        // key's exit call is flagged invalid.
        if (null != context) {
            if (null != key2) {
                SnapshotExitCall snapCall = key2.getExitCall();
                if (null != snapCall) {
                    snapCall.setValid(false);
                    if (logger.isDebugEnabled()) {
                        logger.debug(decodedStrings[4] + snapCall.getCallElement() + decodedStrings[2] + decodedStrings[3] + context + "");
                    }
                }
                return null;
            }
            return null;
        }
        if (null == key2) {
            return null;
        }
        if (logger.isDebugEnabled()) {
            int depth = key2.getEntries().size();
            logger.debug(decodedStrings[0] + depth);
        }
        if (this.getHandOffState(position).isMatchAll()) {
            // Both conditions must hold: the key must still be in the correlation registry and the
            // demarcator must accept the thread; otherwise the cookie stays null.
            if (null != TransactionMonitorService8.getCorrelationRegistry().find(key2) && dmc.addThreadToTransaction(key2, key2.getPositionKey(), null)) {
                resultCookie = Boolean.TRUE;
            }
        } else {
            // When the settings are not match-all, the demarcator's resumeTransaction result is
            // returned as-is.
            return dmc.resumeTransaction(key2);
        }
        return resultCookie;
    }

    private TransactionDetectionSettings getHandOffState(int n) {
        // Reads the scope of the first interceptor registered under id n and casts it; a scope of
        // another type throws ClassCastException.
        return (TransactionDetectionSettings)TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(n).getInterceptors()[0].getScope();
    }

    @Override
    public void onMethodEnd(Object subscriber, Object resultCookie, String string, String string2, Object[] arrobject, Throwable throwable, Object state, int position) {
        if (null == subscriber) {
            return;
        }
        if (!TransactionMonitorService8.monitorEnabled) {
            return;
        }
        ITransactionDemarcator demarcator = TransactionMonitorService8.getTransactionDemarcator();
        // A Boolean first argument, the kind returned on the match-all path, removes the thread;
        // only with IdGenerator.flag set does it go on to end the continuing transaction as well.
        if (subscriber instanceof Boolean) {
            demarcator.removeCurrentThreadFromTransaction(throwable);
            if (!IdGenerator.flag) return;
        }
        // Reached for any non-Boolean first argument, and after the Boolean path when
        // IdGenerator.flag is set.
        demarcator.endContinuingTransactionAndRemoveCurrentThread(throwable);
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getPriority() {
        return 9700;
    }

    // First step of the string literal decoding: a one-char literal gets an extra XOR
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '`');
        }
        return chars;
    }

    // XORs every char with a five-char repeating key
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            // The key repeats every five characters: index 7 uses case 2 because 7 % 5 = 2.
            switch (index % 5) {
                case 0: {
                    key = '\r';
                    break;
                }
                case 1: {
                    key = '@';
                    break;
                }
                case 2: {
                    key = '9';
                    break;
                }
                case 3: {
                    key = 'L';
                    break;
                }
                default: {
                    key = '`';
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
