/*
 * Specialises the servlet interceptor for calls whose first argument yields the request only
 * through a reflective call. getRequest unwraps that argument. matchesEntryPoint accepts a call
 * only when a lookup on the unwrapped request returns a non-empty array. createRequestInfo fills
 * an ApacheHttpNioRequest taken from the transaction handle. No response is exposed, so the
 * inherited flow in ServletInterceptor begins transactions with a null response.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ApacheHttpNioRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ApacheHttpNioInterceptor extends ServletInterceptor {

    /**
     * The ordinal of this interceptor in the registry enum, so reordering that enum changes the
     * id.
     */
    private static final int INTERCEPTOR_ID2 = FastInterceptorClassRegistry.Id.ApacheHttpNioInterceptor.ordinal();

    /**
     * Ends with this class's simple name; LOG5 is built from it, so this field must stay declared
     * before LOG5.
     */
    private static final String NAME2 = decodeString(toXorChars("")) + ApacheHttpNioInterceptor.class.getSimpleName();

    private static final String DESCRIPTION2 = decodeString(toXorChars(""));

    private static final Logger LOG5 = Logger.getLogger(NAME2);

    /**
     * Method names, a lookup argument and log messages, used by index in the methods below.
     */
    private static final String[] KEYS = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID2;
    }

    @Override
    public String getName() {
        return NAME2;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION2;
    }

    @Override
    protected Object getRequest(Object[] args) {
        Object ret = null;
        // Null or empty args give null without any reflective call.
        if (args != null && args.length > 0) {
            ret = getRequestObject(args[0]);
        }
        return ret;
    }

    @Override
    protected Object getResponse(Object[] args) {
        // No response is taken from the arguments, which also keeps the base args[1] access from
        // running.
        return null;
    }

    @Override
    protected boolean isBackendUnavailable() {
        return false;
    }

    @Override
    protected HttpRequestInfo2 createRequestInfo(TransactionMonitorHandle handle, Object wrappedRequest,
            Object rawRequest, String targetClassName) {
        // The context object is fetched from the handle by class, and initialize returns it
        // holding the new wrapped request, the raw target and the class name.
        ApacheHttpNioRequest request = (ApacheHttpNioRequest) handle.getContextForClass(ApacheHttpNioRequest.class);
        return request.initialize(wrappedRequest, rawRequest, targetClassName);
    }

    @Override
    protected boolean matchesEntryPoint(Object targetObject, String targetClassName, String name, Object[] args) {
        try {
            if (args == null || args.length <= 0) {
                return false;
            }

            // Calls the KEYS[2] method on the unwrapped request with KEYS[5] as its single String
            // argument; the call counts as an entry point only when this returns an array with at
            // least one element.
            Object params = ReflectionHelper.invokeMethodSafe(getRequestObject(args[0]),
                    KEYS[2], new Class[] {
                            String.class
                    }, new Object[] {
                            KEYS[5]
                    });

            // Debug output shows the first element's KEYS[7] value; after a match, the trace line
            // is written only when ServletInterceptor.debugEnabled is set.
            if (LOG5.isDebugEnabled()) {
                if (params != null && ((Object[]) params).length > 0) {
                    String value = (String) ReflectionHelper.invokeNoArgMethod(((Object[]) params)[0], KEYS[7]);
                    LOG5.debug(KEYS[6] + value);
                    if (ServletInterceptor.debugEnabled)
                        LOG5.trace(KEYS[4]);
                }
                else {
                    LOG5.trace(KEYS[4]);
                }
            }

            return params != null && ((Object[]) params).length > 0;
        }
        catch (AgentException e) {
            // A reflective failure counts as no match instead of propagating into the intercepted
            // call.
            LOG5.error(KEYS[3], e);
        }
        return false;
    }

    private Object getRequestObject(Object args) {
        Object ret = null;
        try {
            // Failures are logged and yield null, which getRequest and matchesEntryPoint then pass
            // on as the request.
            ret = ReflectionHelper.invokeNoArgMethod(args, KEYS[0]);
        }
        catch (AgentException ae) {
            LOG5.error(KEYS[1], ae);
        }
        return ret;
    }

    /**
     * A single-character string has that character XORed with 0x0026; other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(String orig) {
        char[] ret = orig.toCharArray();
        if (ret.length == 1) {
            ret[0] = (char) (ret[0] ^ 0x0026);
        }
        return ret;
    }

    private static String decodeString(char[] orig) {
        char[] ret = orig;
        for (int i = 0, len = ret.length; len > i; i++) {
            // The key repeats every five positions; position 3, for example, uses 3 % 5 = 3 and so
            // key 0x0039.
            ret[i] = (char) (ret[i] ^ (i % 5 == 0 ? 0x0054 : i % 5 == 1 ? 0x003a : i % 5 == 2 ? 0x0044 : i % 5 == 3 ? 0x0039 : 0x26));
        }
        return new String(ret).intern();
    }
}
