/*
 * Server-side interceptor that takes a correlation identifier out of an incoming invocation and
 * stores it in RmiCallContext. onMethodBegin calls a no-arg method on params[0] by reflection to
 * get a Map, looks up one entry in that map, and calls another no-arg method on that entry to get
 * the identifier string. It keeps no per-call state, and every path returns null. Reflection
 * failures are logged as warnings and not rethrown. The name, description, log messages and logger
 * are built once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;

public class JBossJrmpCorrelationInterceptor extends BciEngineState {
    private static final int interceptorId;

    private static Logger logger;
    private final static String name;
    private final static String description;
    private final static String messages[];

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Returns true because onMethodBegin reads params[0] directly and needs the engine to pass
        // the arguments.
        return true;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int matchPointTraceId) {
        // Read once per call. The zero checks below only decide whether the later debug messages
        // are skipped.
        final int correlationValue = JBossRemotingCorrelationInterceptor.count;
        final boolean isEnabled = logger.isDebugEnabled();
        // Precondition: params has at least one element. This read sits outside the try block, so
        // its failure is not caught by the warning handler.
        final Object invocationRequest = params[0];

        try {
            // A null map skips to the final debug message. A result that is not a Map throws
            // ClassCastException, which the catch block below logs.
            final Map map = (Map)ReflectionHelper.invokeNoArg(invocationRequest, messages[0]);
            if (map != null) {
                final Object payload = map.get(messages[4]);
                if (payload != null) {
                    final String correlationId = (String)ReflectionHelper.invokeNoArg(payload, messages[1]);
                    if (correlationId != null) {
                        // The context is written only when an identifier was found, so a missing
                        // identifier leaves any earlier value in place.
                        RmiCallContext.getInstance().setValue(correlationId);
                        if (isEnabled) {
                            logger.debug(messages[6] + correlationId);
                        }
                    }
                    if (correlationValue == 0)
                        return null;
                }
                if (isEnabled) {
                    logger.debug(messages[2]);
                }
                if (correlationValue == 0)
                    return null;
            }

            if (isEnabled) {
                logger.debug(messages[3]);
            }
        } catch (Exception e) {
            // Any exception, including a failed cast, is logged together with a description of the
            // intercepted call and then swallowed.
            logger.warn(messages[5] + MethodExecutionEnvironment.toString(invokedObject, className, methodName, params), e);
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object returnVal, String className, String methodName, Object[] params, Throwable exception, Object methodState, int matchPointTraceId) {
        throw new IllegalStateException(messages[7]);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    private static char[] toXorChars(String in) {
        // Only a one-character input is changed here, by XOR with 0x55.
        char m[] = in.toCharArray();
        if (m.length == 1)
            m[0] ^= 0x55; // 01010101
        return m;
    }

    private static String fromXorChars(char[] m) {
        // Each character is XORed in place with one of five masks, chosen by its index modulo 5.
        // For example, index 6 gives 6 % 5 = 1 and uses mask 0x1b.
        for (int i = 0, length; i < (length = m.length); i++)
            m[i] ^= (i % 5) == 0 ? 'A' : (i % 5) == 1 ? 0x1b :
                     (i % 5) == 2 ? '2' : (i % 5) == 3 ? 'g' : 0x55;

        // Interned so that equal results share one String instance.
        return new String(m).intern();
    }



    static {

        description = fromXorChars(toXorChars(""));
        name = fromXorChars(toXorChars(""));

        messages = new String[]{
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars("")),
                                   fromXorChars(toXorChars(""))
        };

        // The id is the ordinal of this interceptor's constant in the registry enum, so it changes
        // if the enum constants are reordered.
        interceptorId = FastInterceptorClassRegistry.Id.JBossJRMPServerCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }
}
