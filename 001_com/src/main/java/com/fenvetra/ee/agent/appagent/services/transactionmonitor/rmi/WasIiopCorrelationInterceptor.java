/*
 * Reads a correlation id from a service-context object reached through the intercepted call's
 * first argument and stores it in RmiCallContext. onMethodBegin calls a no-argument accessor on
 * argument 0 by reflection, then a method taking one int on that result. It reads a byte-array
 * field from the returned context and turns it into the id string. Any Throwable in that chain is
 * logged as a warning and swallowed, and onMethodEnd is not meant to be reached.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class WasIiopCorrelationInterceptor extends BciEngineState {
    private static final int interceptorId = FastInterceptorClassRegistry.Id.WASIIOPServerCorrelationInterceptor.ordinal();
    private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Captured once per instance at construction, so a later change to the logger's level does not
     * change whether this instance logs at debug.
     */
    private boolean debugEnabled = logger.isDebugEnabled();
    /**
     * 5 and 4 name the two methods called by reflection, 3 names the byte-array field, 6 and 1 are
     * debug messages, 2 starts the warning and 0 is the onMethodEnd message.
     */
    private static final String[] strings =
            {
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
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

    /**
     * Signature for the reflective call, with a single primitive int parameter, so the boxed
     * Integer argument is matched against int rather than Integer.
     */
    private final static Class[] parameterTypes = new Class[]{Integer.TYPE};

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int beforeCallData) {
        boolean flag = PollTask.controlFlag;
        // Taken before the try, so an empty params array throws out of this hook instead of being
        // logged.
        Object invocation = params[0];
        try {
            Object scQueryResult = ReflectionHelper.invokeNoArg(invocation, strings[5]);
            // A null context skips the extraction and falls through to the debug message below.
            Object scContext = ReflectionHelper.invokeMethodSafe(scQueryResult, strings[4], parameterTypes, new Object[] {Integer.valueOf(777)});
            if (scContext != null) {
                byte[] contextVal = (byte[]) ReflectionHelper.getFieldValue(scContext, strings[3]);
                // new String(byte[]) decodes with the platform default charset; a null field value
                // throws NullPointerException here, which the Throwable catch logs.
                String correlationId = new String(contextVal);
                // An empty id is not recorded, leaving RmiCallContext unchanged.
                if (StringUtils.isNotEmpty(correlationId)) {
                    if (debugEnabled) {
                        logger.debug(strings[6] + correlationId + (""));
                    }
                    RmiCallContext.getInstance().setValue(correlationId);
                }

                if (!flag) return null;
                controlFlag = !controlFlag;
            }
            if (debugEnabled) {
                logger.debug(strings[1]);
            }
        } catch (Throwable e) {
            logger.warn(strings[2] + MethodExecutionEnvironment.toString(invokedObject, className, methodName, params), e);
        }
        // No before-call state is kept, so null is returned.
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object caughtThrowable, String className, String methodName, Object[] params, Throwable thrown, Object beforeCallData, int afterCallData) {
        // Always throws, so only the method-begin hook is meant to be used.
        throw new IllegalStateException(strings[0]);
    }

    /**
     * A one-character input is XORed with 22 here. With key 121 at index 0 in decodeString, that
     * char ends up XORed with 22 ^ 121 = 111 overall.
     */
    private static char[] decodeChars(String paramString) {
        char[] paramArray = paramString.toCharArray();
        if (paramArray.length == 1) {
            paramArray[0] ^= 22;
        }
        return paramArray;
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decodeString(char[] paramArray) {
        // An empty array starts at index 1 against a bound of 0 and skips the loop; index 9 gives
        // 9 % 5 = 4, which is key 22.
        int i;
        for (int j = (i = paramArray.length) > 0 ? 0 : 1, q = i; j < q; j++) {
            int k = 0;
            switch (j % 5) {
                case 0:
                    k = 121;
                    break;
                case 1:
                    k = 62;
                    break;
                case 2:
                    k = 38;
                    break;
                case 3:
                    k = 29;
                    break;
                default:
                    k = 22;
                    break;
            }
            paramArray[j] ^= k;
        }
        return new String(paramArray).intern();
    }
}
