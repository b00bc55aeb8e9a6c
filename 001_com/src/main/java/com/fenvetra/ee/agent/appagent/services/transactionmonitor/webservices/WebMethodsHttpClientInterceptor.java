/*
 * Adds a correlation header to an HTTP client call whose first argument is the target location.
 * captureState parses that argument as a URL into an ExitCallDefinition of host, port, path and
 * query, and returns null when the argument is null or malformed. captureSnapshot calls a
 * two-String method on the client object by reflection. It passes a header built from the
 * TransactionContext, or a default header when there is none. Unlike the HttpURLConnection
 * interceptor, shouldRecordTimeTaken returns true here.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.AbstractHttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class WebMethodsHttpClientInterceptor extends AbstractHttpExitPoint
{
    private static final int interceptorId = FastInterceptorClassRegistry.Id.WebMethodsHTTPClientInterceptor.ordinal();

    public static final String interceptorDescription;

    static{
        char[] XORcipher = toXorChars("");
        String ret = decodeString(XORcipher);
        interceptorDescription = ret;
    }

    public static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    /**
     * Signature of the header-setting method that captureSnapshot looks up: a header name, then
     * its value.
     */
    public static final Class[] invokeParamTypes = new Class[]
    {
        String.class, String.class
    };

    /**
     * Index 3 is the client method name and 2 the header name; 0 and 1 are error and debug
     * prefixes, 4 to 6 are captureState messages, and 7 is the interceptor name.
     */
    private static final String [] lookupStrings = {
        /* 0 */ decodeString(toXorChars("")),
        /* 1 */ decodeString(toXorChars("")),
        /* 2 */ decodeString(toXorChars("")),
        /* 3 */ decodeString(toXorChars("")),
        /* 4 */ decodeString(toXorChars("")),
        /* 5 */ decodeString(toXorChars("")),
        /* 6 */ decodeString(toXorChars("")),
        /* 7 */ decodeString(toXorChars(""))
    };

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    protected void captureSnapshot(Object thisObj, String className, String methodName, Object[] params,
            Throwable throwable, Object returnVal, TransactionContext ctx)
    {
        Object client = thisObj;
        try
        {
            String headerStr = ctx != null ? 
                    CorrelationHeaders.createExitHeader(ctx, ctx.getCurrentCall().getExitPointType(),
                            ctx.getCurrentCall().getName()) : CorrelationHeaders.createDefaultHeader();

            // The header goes onto the intercepted client object itself, not onto a field of it as
            // in the HttpURLConnection interceptor.
            ReflectionHelper.invokeMethodSafe(client, lookupStrings[3], invokeParamTypes, new Object[]
                {
                    lookupStrings[2], headerStr
                });
            if (logger.isDebugEnabled())
            {
                logger.debug(lookupStrings[1] + headerStr);
            }
        } catch (AgentException t)
        {
            // Suppressed AgentExceptions are dropped silently and others are logged at error
            // level; neither path rethrows.
            if (!t.isSuppressed())
            {
                logger.error(lookupStrings[0] + t);
            }
        }
    }

    @Override
    protected ExitCallDefinition captureState(Object invokedObject, String className, String methodName,
            Object[] params)
    {
        int localInvocationCount = WebMethodsServerCorrelationInterceptor.callDepth;
        ExitCallDefinition queryDesc = null;
        // params[0] is read without a length check, so the intercepted method must take at least
        // one argument; its toString() is parsed as the URL.
        Object location = params[0];
        if (location != null)
        {
            URL url;
            try
            {
                url = new URL(location.toString());
                queryDesc = new ExitCallDefinition(url.getHost(), url.getPort(), url.getPath(),
                        url.getQuery());
            } catch (MalformedURLException e)
            {
                // On a malformed location the error is logged and queryDesc stays null.
                logger.error(lookupStrings[5] + location + lookupStrings[4] + e);
            }
        } else
        {
            // A null location is only logged at info level, and null is returned.
            logger.info(lookupStrings[6]);

			if (BciEngineState.toggleFlag) {
                localInvocationCount++; WebMethodsServerCorrelationInterceptor.callDepth = localInvocationCount;
            }
        }
        return queryDesc;
    }

    @Override
    protected boolean shouldRecordTimeTaken()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return lookupStrings[7];
    }

    @Override
    public String getDescription()
    {
        return interceptorDescription;
    }

    /**
     * A one-character literal is XORed with 56 before decodeString runs, so that char is masked
     * twice.
     */
    private static char[] toXorChars(String text) {
        char[] charArray = text.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 56);
        }
        return charArray;
    }

    /**
     * XORs each char in place with a key picked by index mod 5 from five constants, then interns
     * the string; the array passed in is overwritten.
     */
    private static String decodeString(char[] XORcipher) {
        char[] chars = XORcipher;
        char[] source = XORcipher;
        int length = source.length;

        for(int index = 0; length > index; length = length) {
            int keyIndex = index % 5;
            char key;
            switch (keyIndex) {
                case 0:
                    key = 'H';
                    break;
                case 1:
                    key = '\t';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = '\\';
                    break;
                default:
                    key = '8';
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }

        String retstring = (new String(chars)).intern();
        return retstring;
    }

}
