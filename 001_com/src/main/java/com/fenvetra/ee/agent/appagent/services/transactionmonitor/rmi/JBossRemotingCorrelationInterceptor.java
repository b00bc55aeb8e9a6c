/*
 * Recovers a correlation id from the response-context map of an intercepted remoting invocation
 * and stores it in RmiCallContext. onMethodBegin takes the invocation from argument 0 and calls a
 * no-argument accessor on it by reflection to get the map. It then removes the id entry and
 * records the id when one is present. Exceptions in that lookup are logged as warnings and
 * swallowed, and onMethodEnd is not meant to be reached. The public static count field is also
 * read by JBossRemoting3CorrelationInterceptor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;

public class JBossRemotingCorrelationInterceptor extends BciEngineState {
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JBossRemotingServerCorrelationInterceptor.ordinal();
    static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Constants are read by position: 3 names the accessor called by reflection, 1 is the map key
     * that is removed, 0 and 2 are the debug and trace messages, 4 starts the warning and 5 is the
     * onMethodEnd message.
     */
    private static final String[] strings =
            {
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
                    (decodeString(decodeChars(""))),
            };

    private static final String description = decodeString(decodeChars(""));
    private static final String name = decodeString(decodeChars(""));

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
     * Shared static, read at the start of each onMethodBegin here and in
     * JBossRemoting3CorrelationInterceptor.
     */
    public static int count = 0;

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int beforeCallData) {
        int passCount = count;
        // Read outside the try, so a call with no arguments throws here and bypasses the warning
        // handler below.
        Object invocation = params[0];
        lookup:
        {
            try {
                // A null map skips the lookup and falls through to the trace message; a result
                // that is not a Map throws ClassCastException into the catch.
                Map responseContextMap = (Map) ReflectionHelper.invokeNoArg(invocation, strings[3]);
                if (responseContextMap != null) {
                    // remove consumes the entry so the id does not stay in the response context; a
                    // missing key leaves RmiCallContext untouched.
                    String correlationId = (String) responseContextMap.remove(strings[1]);
                    if (correlationId != null) {
                        RmiCallContext.getInstance().setValue(correlationId);
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[0] + correlationId);
                        }
                    }

                    // Leaving the labeled block here skips the trace message but still runs the
                    // code after the block.
                    if (passCount == 0) break lookup;
                }
                if (logger.isTraceEnabled()) {
                    logger.trace(strings[2]);
                }
            } catch (Exception e) {
                // The warning includes a description of the intercepted call and the exception is
                // not rethrown.
                logger.warn(strings[4] + MethodExecutionEnvironment.toString(invokedObject, className, methodName, params), e);
            }
        }
        if (controlFlag) {
            passCount++;
            count = passCount;
        }
        // No before-call state is kept, so null is returned.
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object caughtThrowable, String className, String methodName, Object[] params, Throwable thrown, Object beforeCallData, int afterCallData) {
        // Always throws, so only the method-begin hook is meant to be used.
        throw new IllegalStateException(strings[5]);
    }

    /**
     * A one-character input is XORed with 123 here. With key 110 at index 0 in decodeString, that
     * char ends up XORed with 123 ^ 110 = 21 overall.
     */
    private static char[] decodeChars(String paramString) {
        char[] paramArray = paramString.toCharArray();
        if (paramArray.length == 1) {
            paramArray[0] ^= 123;
        }
        return paramArray;
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decodeString(char[] paramArray) {
        // An empty array starts at index 1 against a bound of 0, so nothing runs; for index 8 the
        // key is 8 % 5 = 3, which is 30.
        int i;
        for (int j = (i = paramArray.length) > 0 ? 0 : 1, q = i; j < q; j++) {
            int k = 0;
            switch (j % 5) {
                case 0:
                    k = 110;
                    break;
                case 1:
                    k = 27;
                    break;
                case 2:
                    k = 11;
                    break;
                case 3:
                    k = 30;
                    break;
                default:
                    k = 123;
                    break;
            }
            paramArray[j] ^= k;
        }
        return new String(paramArray).intern();
    }
}
