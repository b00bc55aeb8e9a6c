/*
 * Writes a correlation header into the object returned by an intercepted RMI exit call. Only the
 * end-of-call path is active: there is no begin hook, no timing and no per-call state, and the
 * return value is passed to the end hook because captureSnapshot needs it. captureSnapshot builds
 * the header from the current transaction call, or a default header when there is no transaction.
 * storeCorrelationId then puts that header into the return object by reflection, either into a Map
 * field or through a two-argument method.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.io.Serializable;
import java.util.Map;

/**
 * Interceptor that stores the correlation id in the return value of rmi calls.
 */
public class RmiClientCorrelationInterceptor extends AbstractExitCallInterceptor
{
    /**
     * The id is the ordinal of an enum constant, so reordering that enum's constants changes the
     * value this interceptor reports.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.SpringRMIClientCorrelationInterceptor.ordinal();
    private static final String interceptorName = decodeString(toXorChars(""));
    private static final String interceptorDescription = decodeString(toXorChars(""));
    /**
     * Shared text table used by index below: 0 is the warning text, 1 is the key the id is stored
     * under, 3 is the field name read by reflection, 9 is the method name called when that field
     * is null, and 2, 4 to 8 are debug message pieces.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    private static final Logger logger = Logger.getLogger(decodeString(toXorChars(""))); //$NON-NLS-1$

    /**
     * Parameter types used to look up the method named strings[9]: a String key and a Serializable
     * value, matching the two arguments (strings[1], correlationId) passed with them.
     */
    private static final Class[] signatureTypes = new Class[] { String.class, Serializable.class};

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    /**
     * No call node is created, so nothing is carried from the start of the call to its end.
     */
    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle handle, AbstractExitCallInterceptor interceptor,
                                              Object invokedObject, String invokedClassName, String invokedMethodName,
                                              Object[] methodArgs, int interceptStateFlags) {
        return null;
    }

    /**
     * Works together with shouldPassReturnValueToOnMethodEnd so the end hook runs with the call's
     * result, which is where the header is written.
     */
    @Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

    /**
     * Timing, the begin hook and begin capture are all off; only the end capture below does any
     * work.
     */
    @Override
    protected boolean isTimingEnabled() {
        return false;
    }

    @Override
    protected boolean isBeginHookEnabled(){
        return false;
    }

    @Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		return true;
	}

    /**
     * No further handler is chained after this exit call.
     */
    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object invokedObject, String invokedClassName, String invokedMethodName, Object[] methodArgs, Throwable thrownException, Object methodReturnValue, TransactionContext3 txnContext, CallNode callNode) {
        return null;
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        return false;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return true;
    }

    /**
     * An AgentException thrown while storing the header does not reach the intercepted call:
     * exceptions marked suppressed are dropped without a log entry, and others are logged as a
     * warning with strings[0].
     */
    @Override
    protected void captureSnapshot(Object invokedObject, String invokedClassName, String invokedMethodName, Object[] methodArgs, Throwable thrownException, Object methodReturnValue, TransactionContext txnContext) {

        //Store correlation Id 

        try {
            // With a transaction, the header is built from the current call's exit point type and
            // name; without one, a default header is used so the return value still receives an
            // id.
            storeCorrelationId(methodReturnValue, txnContext != null ? CorrelationHeaders.createExitHeader(txnContext, txnContext.getCurrentCall().getExitPointType(), txnContext.getCurrentCall().getName()) : CorrelationHeaders.createDefaultHeader());
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[0], e);
            }
        }
    }

    /**
     * The snapshot-with-call path does nothing here; all the work happens in captureSnapshot.
     */
    @Override
    protected void captureSnapshotWithCall(Object invokedObject, String invokedClassName, String invokedMethodName, Object[] methodArgs, Throwable thrownException, Object methodReturnValue, SnapshotExitCall callNode) {
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.RMI;
    }

    /**
     * A null return value, for example from a call that returns nothing, is only logged at debug
     * level and left alone. Otherwise the Map field named strings[3] is read from the return
     * object; when it holds a map, the id is put into it under strings[1].
     */
    private void   storeCorrelationId(Object methodReturnValue, String correlationId) throws AgentException {
        if (methodReturnValue == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[2] + correlationId + strings[4]); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return;
        }

        Map result = (Map) ReflectionHelper.getFieldValueChecked(methodReturnValue, strings[3], true); //$NON-NLS-1$
        if (result == null) {
            // When the field holds no map, the key and id are handed to the method named
            // strings[9], which is looked up by the String and Serializable types in
            // signatureTypes.
            ReflectionHelper.invokeMethodSafe(methodReturnValue, strings[9], signatureTypes, new Object[] { strings[1], correlationId }); //$NON-NLS-1$
            if (!logger.isDebugEnabled()) {
                return;
            }
            logger.debug(strings[8] + correlationId + strings[6] + strings[7]); //$NON-NLS-1$
            if (!RmiInvocationInterceptor.continueOnMissingMap) {
                return;
            }
        }

        // Map.put overwrites any earlier value stored under the same key.
        result.put(strings[1], correlationId);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[8] + correlationId + strings[6] + strings[5]); //$NON-NLS-1$
        }
    }

    // XOR-decodes an embedded string with a five-value rolling key
    private static String decodeString(char[] chars)
    {
        // The array is changed in place: each char is XORed with a value chosen by its index mod
        // 5, e.g. index 7 gives 7 % 5 = 2 and key 55.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // The result is interned, so equal results share one String instance.
        return (new String(chars)).intern();
    }

    /**
     * Returns a new array from the literal; a one-char input is XORed with 0x12 first, so
     * decodeString then applies both 0x12 and the index-0 key 6 to it, while other lengths pass
     * through unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x12;
        return chars;
    }

}
