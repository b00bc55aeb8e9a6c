/*
 * Entry-point interceptor built on SpringBeanEntryPoint. onMethodBegin first stores a string in
 * RmiCallContext, obtained by reflectively calling a one-String-argument method on params[0], and
 * then hands off to the superclass. matchesEntryPoint treats the call as an entry point only while
 * RmiCallContext holds a non-null value. onCallStarted adds nothing. When RmiSettings.strict is
 * set, onMethodBegin also inverts the shared BciEngineState.stateFlag after the superclass
 * returns.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.SpringBeanEntryPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class SpringRmiExitPointInterceptor extends SpringBeanEntryPoint {
    private static final int interceptorId;
    private static final Logger logger;
    private static final Class[] stringParamTypes;
    private static final String name;
    private static final String description;

    private static final String[] messages;

    @Override
    protected boolean matchesEntryPoint(Object invokedObject, String className, String methodName, Object[] params) {
        // The result depends on the value onMethodBegin stored just before delegating to the
        // superclass.
        return RmiCallContext.getInstance().getValue() != null;
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle txMonitorHandle, String txName, Toggleable seeOtherErrorsInterceptor) {
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int bindingId) {
        // Sampled before delegating, so a change during the superclass call does not affect the
        // step below.
        boolean strict = RmiSettings.strict;

        // Stored before super.onMethodBegin runs, so the context already holds this call's token
        // while the superclass works. A null token is stored as well.
        RmiCallContext.getInstance().setValue(extractRemoteAddress(params));

        Object state = super.onMethodBegin(invokedObject, className, methodName, params, bindingId);

        if (!strict) {
            return state;
        }

        BciEngineState.stateFlag = !BciEngineState.stateFlag;

        return state;
    }

    /**
     * Returns the String result of calling the method named by messages[4] on args[0], with
     * messages[5] as its only argument. It returns null when args is null or empty, when args[0]
     * is null, when the call returns null, or after an AgentException. A non-String result throws
     * ClassCastException, which is not caught here.
     */
    private String extractRemoteAddress(Object[] args) {
        if (logger.isTraceEnabled()) {
            logger.trace(messages[0]);
        }

        String token = null;

        if ((args != null) && (args.length > 0) && (args[0] != null)) {
            try {
                token = (String)ReflectionHelper.invokeMethodSafe(args[0], messages[4], stringParamTypes, new Object[] {
                    messages[5]});

                if (logger.isDebugEnabled()) {
                    if (token != null) {
                        logger.debug(messages[3] + token + messages[6]);

                        // This early return only skips the second debug message. Every path
                        // returns the same token.
                        if (!RmiSettings.strict) {
                            return token;
                        }
                    }

                    logger.debug(messages[1]);
                }
            } catch (AgentException e) {
                // Suppressed exceptions are dropped without logging, and others are logged at
                // warn. In both cases token stays null.
                if (!e.isSuppressed()) {
                    logger.warn(messages[2], e);
                }
            }
        }

        return token;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    private static String fromXorChars(char[] chars) {
        // XORs each character in place with 44, 116, 8, 126 or 20, chosen by index modulo 5. For
        // example, index 4 uses mask 20.
        for (int i = 0, length; i < (length = chars.length); i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 44;

                    break;

                case 1:
                    mask = 116;

                    break;

                case 2:
                    mask = 8;

                    break;

                case 3:
                    mask = 126;

                    break;

                default:
                    mask = 20;
            }

            chars[i] ^= mask;
        }

        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        name = fromXorChars("".toCharArray());
        description = fromXorChars("".toCharArray());

        messages = new String[] {
            fromXorChars("".toCharArray()), fromXorChars("".toCharArray()), fromXorChars("".toCharArray()),
            fromXorChars("".toCharArray()), fromXorChars("".toCharArray()), fromXorChars("".toCharArray()),
            fromXorChars("".toCharArray())};

        // The id is the ordinal of the registry enum constant, so it changes if the enum constants
        // are reordered.
        interceptorId = FastInterceptorClassRegistry.Id.SpringRMIEntryPointInterceptor.ordinal();
        // The logger is named after the interceptor, so name must be assigned before this line.
        logger = Logger.getLogger(name);
        // Parameter types for the reflective call in extractRemoteAddress, which takes a single
        // String.
        stringParamTypes = new Class[] {
            String.class};
    }
}
