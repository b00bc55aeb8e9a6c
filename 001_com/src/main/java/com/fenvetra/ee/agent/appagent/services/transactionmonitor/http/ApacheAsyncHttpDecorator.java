/*
 * Records outgoing asynchronous HTTP calls as exit points by overriding the hooks of
 * AbstractHttpExitPoint. captureState reads scheme, port, URI and host by reflection from the
 * first call argument, and captureSnapshot adds a correlation header to that argument through a
 * method taking two Strings. All method names, the header name and log texts are built once in the
 * static block by decodeString and held in static fields.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ApacheAsyncHttpDecorator extends AbstractHttpExitPoint {
    private static final int interceptorId;
    private static final Logger logger;
    /**
     * Read once in the constructor, so a later change of log level is not seen by this instance.
     */
    private final boolean debugEnabled;
    private static final String name;
    public static final String description;
    public static final String headerMethodName;
    /**
     * Signature used to look up the header method: a header name and a header value, both String.
     */
    public static final Class[] parameterTypes;
    private static final String[] strings;

    public ApacheAsyncHttpDecorator() {
        this.debugEnabled = logger.isDebugEnabled();
    }

    @Override
    protected ExitCallDefinition captureState(Object obj, String clazz, String method, Object[] args) {
        try {
            Object invocation = args[0];
            String scheme = (String) ReflectionHelper.invokeNoArg(invocation, strings[4]);
            // The port is read as an Object and passed through String.valueOf before parsing, so
            // an Integer or a numeric String both work; non-numeric text throws
            // NumberFormatException, which the AgentException handler does not catch.
            int port = Integer.parseInt(String.valueOf(ReflectionHelper.invokeNoArg(invocation, strings[9])));
            // URI and host are read from this nested object, not from the first argument itself.
            Object requestWrapper = ReflectionHelper.invokeNoArg(invocation, strings[5]);
            String uri = (String) ReflectionHelper.invokeNoArg(requestWrapper, strings[7]);
            String host = (String) ReflectionHelper.invokeNoArg(requestWrapper, strings[6]);
            return new ExitCallDefinition(scheme, port, uri, host);
        } catch (AgentException e) {
            logger.error(strings[8], e);
            // A null result means no call definition could be built from this argument.
            return null;
        }
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        // Returning true asks the base class to time the call.
        return true;
    }

    @Override
    protected void captureSnapshot(Object obj, String clazz, String method, Object[] args, Throwable error, Object returnValue, TransactionContext tc) {
        if (debugEnabled) {
            logger.debug(strings[1] + tc);
        }
        // With a null first argument no header is added and nothing is logged beyond the entry
        // message.
        Object httpCallback = args[0];
        if (httpCallback != null) {
            try {
                String requestHeader;
                if (tc != null) {
                    // Needs tc.getCurrentCall() to be non-null, since its exit-point type and name
                    // go into the header.
                    requestHeader = CorrelationHeaders.createExitHeader(tc, tc.getCurrentCall().getExitPointType(), tc.getCurrentCall().getExitPointName());
                } else {
                    // With no transaction context a default header is still sent.
                    requestHeader = CorrelationHeaders.createDefaultHeader();
                }
                ReflectionHelper.invokeMethodSafe(httpCallback, headerMethodName, parameterTypes, new Object[]{strings[0], requestHeader});
                if (debugEnabled) {
                    logger.debug(strings[2] + requestHeader);
                }
            } catch (AgentException e) {
                // Only the cause is passed to the logger, with the message text prefixed.
                logger.warn(strings[3] + e.getMessage(), e.getCause());
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Only a one-character input is altered here; longer or empty input is returned unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 81;
        }
        return chars;
    }

    private static String decodeString(char[] x) {
        int xl = x.length;
        for (int i = 0; i < xl; ++i) {
            char c2 = x[i];
            int m2 = i % 5;
            // The key cycles with period five by position, so position 7 uses the same key as
            // position 2.
            char n = (char) (m2 != 0 ? (m2 != 1 ? (m2 != 2 ? (m2 != 3 ? 'Q' : 'c') : '0') : '?') : 'D');
            x[i] = (char) (c2 ^ n);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(x).intern();
    }

    static {
        String[] stringArray = new String[10];
        description = decodeString(toXorChars(""));
        headerMethodName = decodeString(toXorChars(""));
        name = decodeString(toXorChars(""));
        stringArray[0] = decodeString(toXorChars(""));
        stringArray[1] = decodeString(toXorChars(""));
        stringArray[2] = decodeString(toXorChars(""));
        stringArray[3] = decodeString(toXorChars(""));
        stringArray[4] = decodeString(toXorChars(""));
        stringArray[5] = decodeString(toXorChars(""));
        stringArray[6] = decodeString(toXorChars(""));
        stringArray[7] = decodeString(toXorChars(""));
        stringArray[8] = decodeString(toXorChars(""));
        stringArray[9] = decodeString(toXorChars(""));
        strings = stringArray;
        // The id is an enum ordinal, so reordering FastInterceptorClassRegistry.Id changes it.
        interceptorId = FastInterceptorClassRegistry.Id.ApacheAsyncHTTPTransactionDecorator.ordinal();
        logger = Logger.getLogger(decodeString(toXorChars("")));
        parameterTypes = new Class[]{String.class, String.class};
    }
}
