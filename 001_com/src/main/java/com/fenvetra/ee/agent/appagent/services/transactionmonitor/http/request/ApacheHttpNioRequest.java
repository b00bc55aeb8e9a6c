/*
 * Adapts a request object that is reached only through reflection to the request API of
 * DefaultRequest. Path and HTTP method come from a secondary object that loadRequest fetches once
 * from rawRequest and keeps in cachedRequest. Parameter and body length are read from rawRequest
 * directly. Method names are taken from KEYS by index, and each reflective failure is logged and
 * turned into null or -1 instead of being thrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ApacheHttpNioRequest extends DefaultRequest {

    /**
     * Holds the result of the KEYS[0] call on rawRequest; loadRequest fills it lazily and nothing
     * in this class clears it.
     */
    private Object cachedRequest;


    private static Logger LOG;


    /**
     * Reflective method names and log messages, looked up by fixed index; reordering the entries
     * changes which method each getter calls.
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
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    static {
        LOG = Logger.getLogger(decodeString(toXorChars("")));
    }


    @Override
    public String getParameter(String parameterName) {
        if (wrappedRequest == null) {
            return null;
        }

        try {
            // Calls the KEYS[7] method with the name and treats the result as an array; only its
            // first element is read, so later values for a repeated name are ignored.
            Object params = ReflectionHelper.invokeMethodSafe(rawRequest, KEYS[7], new Class[]{String.class}, new Object[]{parameterName});

            if (params != null && ((Object[]) params).length > 0) {
                Object firstResult = ((Object[]) params)[0];
                Object value = ReflectionHelper.invokeNoArgMethod(firstResult, KEYS[5]);
                if (value != null) return (String) value;

            }
        } catch (AgentException e) {
            LOG.warn(KEYS[6], e);
        }
        return null;
    }


    @Override
    public String getRequestPath() {
        try {
            // getRequestPath and getHttpMethod both read from the same cached object, so the
            // lookup on rawRequest runs once per instance as long as it returns non-null.
            loadRequest();
            return (String) ReflectionHelper.invokeNoArgMethod(cachedRequest, KEYS[2]);
        } catch (AgentException e) {
            LOG.warn(KEYS[1], e);
        }
        return null;
    }

    @Override
    public String getHttpMethod() {
        try {
            loadRequest();
            return (String) ReflectionHelper.invokeNoArgMethod(cachedRequest, KEYS[4]);
        } catch (AgentException e) {
            LOG.warn(KEYS[3], e);
        }
        return null;
    }

    @Override
    public int getBodyLength() {
        final int ret = -1;
        try {
            Object classObj = ReflectionHelper.invokeNoArgMethod(rawRequest, KEYS[9]);
            // The Long result is narrowed with intValue, so a length above Integer.MAX_VALUE
            // wraps; for example 2147483648 becomes -2147483648.
            return classObj==null ? ret:new Long((Long)ReflectionHelper.invokeNoArgMethod(classObj, KEYS[8])).intValue();
        } catch (AgentException ae) {
            LOG.warn(KEYS[3], ae);
        }
        return ret;
    }

    @Override
    public String getRemoteAddress() {
        // Both remote getters return an empty string here instead of the null from DefaultRequest.
        return "";
    }

    @Override
    public String getRemoteHost() {
        return "";
    }


    private void loadRequest() throws AgentException {
        // A null result leaves the field null, so the lookup is tried again on the next call.
        if (cachedRequest == null) {
            cachedRequest = ReflectionHelper.invokeNoArgMethod(rawRequest, KEYS[0]);
        }
    }

    /**
     * Flips the low bit of a one-character string; empty or longer input passes through unchanged.
     */
    private static char[] toXorChars(String orig) {
        char[] ret = orig.toCharArray();
        if (ret.length == 1) {
            ret[0] = (char) (ret[0] ^ 0x0001);
        }

        return ret;
    }
    private static String decodeString(char[] orig) {
        char[] ret = orig;
        for (int i = 0, len = ret.length; len > i; i++) {
            // Rewrites the array in place with a key that repeats every five positions; index 7
            // gives 7 % 5 = 2, so that character is XORed with 0x0055, and the result is interned.
            ret[i] = (char) (ret[i] ^ (i % 5 == 0 ? 0x0067 : i % 5 == 1 ? 0x001d : i % 5 == 2 ? 0x0055 : i % 5 == 3 ? 0x0021 : 0x01));
        }
        return new String(ret).intern();
    }
}
