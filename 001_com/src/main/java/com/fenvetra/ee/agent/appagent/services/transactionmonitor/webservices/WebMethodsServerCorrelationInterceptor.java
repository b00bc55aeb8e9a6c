/*
 * Hooks a server-side method whose first argument is a header object and reads a value from that
 * header by reflection. When the value is found, it starts a named activity in the transaction
 * monitor under the value's text. onMethodEnd then clears the named activity by passing null. The
 * lookup first calls a method that takes one String argument on the header itself. If that call
 * throws, the failure is logged and the same kind of lookup is tried on a context object that the
 * header returns.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebMethodsServerCorrelationInterceptor extends BciEngineState {
    public static int callDepth;
    // handed from begin to end once the incoming correlation is set
    private static final Object beginMarker = new Object();
    /**
     * The id is the registry enum ordinal fixed in the static block.
     */
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public Object onMethodBegin(Object objectIntercepted, String className, String methodName, Object[] params,
                                int hashcode) {
        // guardFlag is read once on entry, so a change during the call does not affect the toggle
        // check at the end.
        int flag = guardFlag;
        Object server = null;
        String classStr = "";
        Object wmHeader = params[0];
        if (wmHeader != null) {

            try {
                server = ReflectionHelper.invokeMethodSafe(wmHeader, decodedStrings[11],
                        ReflectionConstants.STRING_PARAM_TYPES, new Object[]{decodedStrings[7]});
                // classStr is used only in the debug message, so it is fetched only when debug
                // logging is on and otherwise stays empty.
                if (logger.isDebugEnabled()) {
                    try {
                        Object contextObj = ReflectionHelper.invokeNoArg(wmHeader, decodedStrings[2]);
                        if (contextObj != null) {
                            classStr = contextObj.toString();
                        }
                    } catch (AgentException e) {
                        // Suppressed AgentExceptions are not logged; the header value already read
                        // in server is kept.
                        if (!e.isSuppressed()) {
                            logger.warn(decodedStrings[9] + e);
                        }
                    }
                }
            } catch (Exception e) {
                // The message includes the header's runtime class and the rendered intercepted
                // call, which helps find which header type lacks the expected method.
                logger.error(decodedStrings[5] + wmHeader.getClass() + decodedStrings[13] +
                             MethodExecutionEnvironment.toString(objectIntercepted, className, methodName, params) +
                             decodedStrings[14] + e);
                try {
                    Object webServiceContext = ReflectionHelper.invokeNoArg(wmHeader, decodedStrings[1]);
                    if (webServiceContext != null) {
                        server = ReflectionHelper.invokeMethodSafe(webServiceContext, decodedStrings[3],
                                ReflectionConstants.STRING_PARAM_TYPES, new Object[]{
                                decodedStrings[7]});
                        return null;
                    } else {
                        logger.debug(decodedStrings[8]);
                    }
                } catch (AgentException e1) {
                    if (!e1.isSuppressed()) {
                        logger.error(decodedStrings[10] + e1);
                    }
                    // Reached only when the context-object lookup itself fails.
                    disabled = true;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(decodedStrings[4] + server + decodedStrings[12] + classStr);
            }
            // A null server skips the activity and falls through to the guardFlag check below.
            if (server != null) {
                // server.toString() becomes the activity name, and returning beginMarker skips the
                // toggle below.
                TransactionMonitorService8.getInstance().startNamedActivity(server.toString());
                return beginMarker;
            }

        } else {
            logger.info(decodedStrings[6]);
        }
        // Runs on every path that started no activity, including a null header, and flips
        // flowToggle when the flag read on entry was non-zero.
        if (flag != 0) {
            flowToggle = !flowToggle;
        }

        return null;
    }

    @Override
    public void onMethodEnd(Object objectIntercepted, Object returnedValue, String className,
                            String methodName, Object[] params, Throwable thrownOnEnd, Object beginWorkData,
                            int hashcode) {
        // With no intercepted instance, the named activity is left as it is.
        if (objectIntercepted == null) {
            return;
        }

        final TransactionMonitorService8 trxManager = TransactionMonitorService8.getInstance();
        // Passing null clears the named activity whether or not onMethodBegin started one, because
        // beginWorkData is not checked.
        trxManager.startNamedActivity(null);
    }

    @Override
    public String getName() {
        return decodedStrings[0];
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        // A fixed priority value that the engine uses to order this interceptor among others.
        return 9901;
    }

    private static final int interceptorId;
    private static final String description = xorDecode(toXorCharArray(""));
    private static Logger logger = Logger.getLogger(xorDecode(toXorCharArray("")));

    private static boolean disabled;

    public static int guardFlag;
    private static final String[] decodedStrings = new String[]{
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray("")),
            xorDecode(toXorCharArray(""))
    };

    static {
        // Ordinal-based, so reordering the Id enum changes this value.
        interceptorId = FastInterceptorClassRegistry.Id.WebMethodsServerCorrelationInterceptor.ordinal();
    }

    // Single-character literals get an extra XOR before the cyclic decode.
    private static char[] toXorCharArray(String str) {
        char[] chars = str.toCharArray();
        final int l = chars.length;
        // A one-character input is XORed with 0x43 here and then with the index-0 key character in
        // xorDecode, so in effect it is XORed with both.
        if (l < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            char xor;
            // Key characters repeat every five positions, so indexes 2 and 7 both use the third
            // key character.
            switch (i % 5) {
            case 0:
                xor = 'b';
                break;
            case 1:
                xor = 'P';
                break;
            case 2:
                xor = ']';
                break;
            case 3:
                xor = '\f';
                break;
            default:
                xor = 'C';
            }
            chars[i] = (char) (aChar ^ xor);
        }
        // Interning makes equal decoded strings share one instance across the class.
        return new String(chars).intern();
    }
}
