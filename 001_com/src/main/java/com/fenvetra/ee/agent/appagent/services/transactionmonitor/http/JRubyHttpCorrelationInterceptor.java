/*
 * Adds correlation to outbound HTTP calls made from JRuby code by working on the intercepted
 * method's runtime objects through reflection. captureState reads host, port and file from the URL
 * wrapper and header builder passed as arguments, keeps a default for each lookup that fails, and
 * returns an ExitCallDefinition or null. captureSnapshot builds a correlation header value from
 * the transaction context and adds it to the outgoing request through the header builder. Both go
 * through invokeReflective, which loads a class from the target object's class loader and calls a
 * dispatch method declared on it with the call context, a method name and an argument array.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class JRubyHttpCorrelationInterceptor extends AbstractHttpExitPoint {

    private static final String name = postProcess("");
    private static final String methodName = postProcess("");
    public static final String description = postProcess("");
    private static final String[] strings = {
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess(""),
            postProcess("")
    };

    private static final Logger logger = Logger.getLogger(postProcess(""));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JRubyHttpCorrelationInterceptor.ordinal();

    /**
     * A single-String signature, used to turn the header name and the header value into objects
     * made by the headers object.
     */
    private static final Class[] paramTypes = new Class[]{String.class};

    @Override
    protected ExitCallDefinition captureState(Object obj, String className,
                                              String methodName, Object[] params) {
        // Accepts only the four-argument form: argument 0 is the call context, 1 is the URL
        // wrapper, and 2 is an array whose first element is the header builder. Any other shape
        // returns null.
        if (params != null && params.length == 4 && params[0] != null && params[1] != null
                && params[2] != null && params[2].getClass().isArray()) {
            String host = strings[2];
            Object urlWrapper = params[1];
            Object hdrBuilder = ((Object[]) params[2])[0];

            // Each of the three lookups has its own try. A failure only logs a warning and keeps
            // that field's default, and the remaining lookups still run.
            try {
                // determine host
                Object val = invokeReflective(urlWrapper, strings[9], new Object[0], params[0]);
                if (val != null) {
                    host = val.toString();
                }
            } catch (Exception e) {
                logger.warn(strings[3] + host + strings[10], e);
            }

            // Used when the port lookup fails or returns null. The result's text is parsed, so a
            // value printing as 8080 gives 8080, while non-numeric text throws
            // NumberFormatException, which is caught and leaves 80.
            int port = 80;
            try {
                Object val = invokeReflective(urlWrapper, strings[4], new Object[0], params[0]);
                if (val != null) {
                    port = Integer.parseInt(val.toString());
                }
            } catch (Exception e) {
                logger.warn(strings[11] + port + strings[10], e);
            }

            String file = "";
            try {
                Object val = invokeReflective(hdrBuilder, strings[7], new Object[0], params[0]);
                if (val != null) {
                    file = val.toString();
                }
            } catch (Exception e) {
                logger.warn(strings[8] + file + strings[10], e);
            }
            try {
                // Builds a full URL from the collected parts. A MalformedURLException, for example
                // from an unknown protocol, is logged and the method falls through to return null.
                URL url = new URL(strings[6], host, port, file);
                return new ExitCallDefinition(host, port, url, "");
            } catch (MalformedURLException e) {
                // log a warning if the URL could not be built
                logger.warn(strings[5], e);
            }
        }
        return null;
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

    @Override
    protected void captureSnapshot(Object obj, String className, String methodName, Object[] params, Throwable thrown, Object returnValue,
                                   TransactionContext tranContext) {
        // insert the http headers
        try {
            // Unlike captureState, this check does not require argument 1, because only the
            // context and the header builder are used here.
            if (params != null && params.length == 4 && params[0] != null && params[2] != null
                    && params[2].getClass().isArray()) {
                Object hdrBuilder = ((Object[]) params[2])[0];
                // An exception in the steps below, including a NullPointerException when this
                // returns null, is caught and logged rather than passed to the intercepted call.
                Object headers = ReflectionHelper.invokeNoArg(hdrBuilder, strings[15]);
                Class headersClass = headers.getClass();

                Object context = params[0];
                // Without a transaction context a default header is used; otherwise the header
                // encodes the current call's exit point type and name.
                Object value = null;
                // construct the correlation header value
                value = tranContext != null ? CorrelationHeaders
                        .createExitHeader(tranContext, tranContext.getCurrentCall().getExitPointType(), tranContext.getCurrentCall().getName())
                        : CorrelationHeaders.createDefaultHeader();
                // wrap the header name and value
                Object hdrName = ReflectionHelper.invokeMethodOfSafe(headersClass, headers,
                        this.methodName, paramTypes, new Object[]{strings[13]});
                // Name and value both go through the same one-String method on the headers object,
                // so the builder receives that method's return values rather than plain Java
                // strings.
                Object hdrVal = ReflectionHelper.invokeMethodOfSafe(headersClass, headers,
                        this.methodName, paramTypes, new Object[]{value});
                // add the header
                invokeReflective(hdrBuilder, strings[14], new Object[]{hdrName, hdrVal}, context);

                logger.info(strings[12] + value + strings[16]);
            }
        } catch (Exception e) {
            logger.warn(strings[17], e);
        }
    }

    /**
     * Loads the class named by strings[0] through the target's class loader, fills an array of
     * that class with params, and calls the strings[1] method declared on that class with
     * (context, method name, array). getDeclaredMethod matches exact parameter types, so context's
     * runtime class must equal the declared one. Each param must also be an instance of the
     * array's element type, or the store throws ArrayStoreException.
     */
    private Object invokeReflective(Object object, String method, Object[] params, Object context)
            throws Exception {
        boolean detailedRequestNames = AbstractHttpExitPoint.detailedRequestNames;
        int len = params.length;
        Class arrClass = Class.forName(strings[0], true, object.getClass().getClassLoader());
        Object[] paramsArr = (Object[]) Array.newInstance(arrClass, len);
        for (int i = 0; i < len; i++) {
            paramsArr[i] = params[i];
            if (detailedRequestNames) {
                break;
            }
        }
        Method m = arrClass.getDeclaredMethod(strings[1], context.getClass(), String.class,
                paramsArr.getClass());
        return m.invoke(object, context, method, paramsArr);
    }

    /**
     * XORs each char with a key picked by index mod 5 (0x16, 0x22, 0x76, 0x18, 0x35) and interns
     * the result. A one-char input was already XORed with 0x35 by toXorChars, so its net key is
     * 0x35 ^ 0x16 = 0x23.
     */
    private static String postProcess(String jvmDump) {
        char[] _jvmDump = toXorChars(jvmDump);

        for (int i = 0, max = _jvmDump.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x16);
                    break;
                case 1:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x22);
                    break;
                case 2:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x76);
                    break;
                case 3:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x18);
                    break;
                case 4:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x35);
                    break;
            }
        }
        return new String(_jvmDump).intern();

    }

    /**
     * Returns a new char array. Only a length-1 input gets the extra 0x35 XOR.
     */
    private static char[] toXorChars(String jvmDump) {
        char[] jvmArr = jvmDump.toCharArray();
        if (jvmArr.length == 1) {
            jvmArr[0] = (char) (jvmArr[0] ^ 0x35);
        }
        return jvmArr;
    }
}
