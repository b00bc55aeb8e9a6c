/*
 * Pulls a correlation id out of a map found among the arguments of an intercepted server-side
 * remoting call and stores it in RmiCallContext. The engine hands the call's arguments to
 * onMethodBegin. That method looks for the map at argument index 4, or else at index 5, removes
 * the id entry and records it. Exceptions inside onMethodBegin are logged as warnings and
 * swallowed, and onMethodEnd is not meant to be reached. Every constant comes from decodeString,
 * after decodeChars has run on its input.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.util.Map;

public class JBossRemoting3CorrelationInterceptor extends BciEngineState {
    /**
     * Ordinal of this interceptor's entry in the fast registry enum, returned by getInterceptorId
     * to identify this interceptor.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JBossRemoting3ServerCorrelationInterceptor.ordinal();
    static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Constants are read by position: 2 is the map key that is removed, 1 and 3 are the debug and
     * trace messages, 4 starts the warning and 0 is the onMethodEnd exception message.
     */
    private static final String[] strings =
            {
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
            };

    private static final String name = decodeString(decodeChars(""));
    private static final String description = decodeString(decodeChars(""));

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int beforeCallData) {
        final int passCount = JBossRemotingCorrelationInterceptor.count;
        try {
            Map messageInvocationMap = null;
            // Index 4 is read without a length check, so a call with fewer than five arguments
            // throws ArrayIndexOutOfBoundsException, which the catch below turns into a warning;
            // index 5 is tried only when at least six arguments exist.
            if (params[4] instanceof Map) {
                messageInvocationMap = (Map) params[4];
            } else {
                if (params.length >= 6 && params[5] instanceof Map) {
                    messageInvocationMap = (Map) params[5];
                }
            }

            if (messageInvocationMap != null) {
                // remove rather than get, so the id is consumed and the map no longer holds the
                // entry afterwards; a value that is not a String throws ClassCastException and
                // lands in the catch.
                String correlationId = (String) messageInvocationMap.remove(strings[2]);
                if (correlationId != null) {
                    // Only a non-null id overwrites the context value, so a call without one
                    // leaves whatever value was set before.
                    RmiCallContext.getInstance().setValue(correlationId);
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[1] + correlationId);
                    }
                }
                if (passCount == 0) return null;
                controlFlag = !controlFlag;
            }
            if (logger.isTraceEnabled()) {
                logger.trace(strings[3]);
            }
        } catch (Exception e) {
            logger.warn(strings[4] + MethodExecutionEnvironment.toString(invokedObject, className, methodName, params), e);
        }
        // No before-call state is kept, so every path returns null.
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object caughtThrowable, String className, String methodName, Object[] params, Throwable thrown, Object beforeCallData, int afterCallData) {
        // Always throws, so this interceptor serves only the method-begin hook, and any call to
        // the end hook is treated as an error.
        throw new IllegalStateException(strings[0]);
    }

    /**
     * Pre-step for decodeString: a one-character input has its char XORed with 86 here. With
     * decodeString's index-0 key of 51, that char ends up XORed with 86 ^ 51 = 101 overall. Longer
     * inputs pass through unchanged.
     */
    private static char[] decodeChars(String paramString) {
        char[] paramArray = paramString.toCharArray();
        if (paramArray.length == 1) {
            paramArray[0] ^= 86;
        }
        return paramArray;
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decodeString(char[] paramArray) {
        // For an empty array the start index becomes 1 while the bound stays 0, so the loop is
        // skipped. Otherwise j runs from 0 and j % 5 picks the key: index 7 gives 7 % 5 = 2, which
        // is key 114.
        int i;
        for (int j = (i = paramArray.length) > 0 ? 0 : 1, q = i; j < q; j++) {
            int k = 0;
            switch (j % 5) {
                case 0:
                    k = 51;
                    break;
                case 1:
                    k = 52;
                    break;
                case 2:
                    k = 114;
                    break;
                case 3:
                    k = 16;
                    break;
                default:
                    k = 86;
                    break;
            }
            paramArray[j] ^= k;
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(paramArray).intern();
    }
}
