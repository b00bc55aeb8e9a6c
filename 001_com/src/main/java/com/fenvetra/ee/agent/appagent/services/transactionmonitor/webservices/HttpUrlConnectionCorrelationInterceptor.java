/*
 * Adds a correlation header to outgoing HttpURLConnection calls, as an exit point of
 * AbstractHttpExitPoint. captureState turns the connection's URL into an ExitCallDefinition of
 * host, port, path and query. captureSnapshot then reads a named field from the connection by
 * reflection and, when that field holds an object, calls a two-String setter on it with a header
 * name and a header value. The header value is built from the TransactionContext. The begin hook,
 * timing and time recording all return false here. Names, log prefixes and the logger category are
 * produced by decodeString once, when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.AbstractHttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionCorrelationInterceptor extends AbstractHttpExitPoint
{

    private static final int interceptorId = FastInterceptorClassRegistry.Id.WLSHTTPCorrelationInterceptor.ordinal();

    static Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private static final String interceptorName;

    static{
        char[] XORcipher = toXorChars("");
        String ret = decodeString(XORcipher);
        interceptorName = ret;
    }

    /**
     * Field read reflectively from the connection object in captureSnapshot; the object it holds
     * is the one that receives the header.
     */
    public static final String correlationFieldName;

    static{
        char[] XORcipher = toXorChars("");
        String ret = decodeString(XORcipher);
        correlationFieldName = ret;
    }
    
    /**
     * Method invoked on that field's value; setterParamTypes fixes its signature as (String,
     * String), called with the header name and then the header value.
     */
    public static final String setterMethodName;

    static{
        char[] XORcipher = toXorChars("");
        String ret = decodeString(XORcipher);
        setterMethodName = ret;
    }
    
    public static final String interceptorDescription;
    
    static{
        char[] XORcipher = toXorChars("");
        String ret = decodeString(XORcipher);
        interceptorDescription = ret;
    }
    
    
    public static final Class[] setterParamTypes = new Class[]
        {
            String.class, String.class
        };

    public static int invocationCount = 0;

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    /**
     * Index 0 is the header name passed to the setter, 1 the warning prefix, and 2 and 3 debug-log
     * prefixes.
     */
    private static final String [] lookupStrings = {
        /* 0 */ decodeString(toXorChars("")),
        /* 1 */ decodeString(toXorChars("")),
        /* 2 */ decodeString(toXorChars("")),
        /* 3 */ decodeString(toXorChars(""))
    };

    @Override
    protected ExitCallDefinition captureState(Object invokedObject, String className, String methodName,
            Object[] params)
    {
        int localInvocationCount = invocationCount;
        // The cast makes this hook valid only for HttpURLConnection targets. URL.getPort gives -1
        // when the URL names no port, and getQuery gives null when there is no query; both go into
        // the definition unchanged.
        URL url = ((HttpURLConnection) invokedObject).getURL();
        ExitCallDefinition queryDesc = new ExitCallDefinition(url.getHost(), url.getPort(), url.getPath(), url.getQuery());

		if (localInvocationCount != 0) {
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
		
        return queryDesc;
    }

    @Override
    protected void captureSnapshot(Object thisObj, String className, String methodName, Object[] params,
            Throwable throwable, Object returnVal, TransactionContext ctx)
    {
        int localInvocationCount = invocationCount;
        if (logger.isDebugEnabled())
        {
            logger.debug(lookupStrings[3] + ctx);
        }
        
        Object underlyingConn = thisObj;
        // Read the correlation field reflectively.
        Object correlationWrapper;
        try
        {
            Class underlyingClass = underlyingConn.getClass();
            correlationWrapper = ReflectionHelper.readField(underlyingClass, underlyingConn,
                    correlationFieldName, true);

            // Without a transaction context, a default header is sent instead of one built from
            // the current call's exit point type and name.
            String headerStr = ctx != null ? 
                    CorrelationHeaders.createExitHeader(ctx, ctx.getCurrentCall().getExitPointType(),
                            ctx.getCurrentCall().getName()) : CorrelationHeaders.createDefaultHeader();
            // A null field value means there is nothing to carry the header, so the call goes out
            // without one and without an error.
            if (correlationWrapper != null)
            {
                ReflectionHelper.invokeMethodSafe(correlationWrapper, setterMethodName,
                        setterParamTypes, new Object[]
                            {
                                lookupStrings[0], headerStr
                            });
                if (logger.isDebugEnabled())
                {
                    logger.debug(lookupStrings[2] + headerStr + "");
                }
            }
        }
        catch (Throwable e)
        {
            // Any Throwable, such as a missing field or method, is logged as a warning and
            // swallowed; the intercepted connection call is not interrupted.
            logger.warn(lookupStrings[1] + e.getMessage(), e);
        }
        
		if (BciEngineState.toggleFlag) {
            localInvocationCount++; invocationCount = localInvocationCount;
        }
    }

    @Override
    public String getName()
    {
        return interceptorName;
    }

    @Override
    public String getDescription()
    {
        return interceptorDescription;
    }

    /**
     * These three overrides all return false, turning off the begin hook, timing and time
     * recording that AbstractHttpExitPoint consults.
     */
    @Override
    protected boolean isBeginHookEnabled()
    {
        return false;
    }

    @Override
    protected boolean isTimingEnabled()
    {
        return false;
    }

    @Override
    protected boolean shouldRecordTimeTaken()
    {
        return false;
    }

    /**
     * Turns the literal into a char array; a one-character literal is XORed with 50 first, so its
     * single char is XORed twice once decodeString runs.
     */
    private static char[] toXorChars(String text) {
        char[] charArray = text.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 50);
        }
        return charArray;
    }

    /**
     * XORs each char in place with one of five keys picked by index mod 5, then interns the
     * result. For example, index 7 uses the case-2 key. The caller's array is overwritten.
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
                    key = 'l';
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 'm';
                    break;
                case 3:
                    key = 'h';
                    break;
                default:
                    key = 50;
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }

        String retstring = (new String(chars)).intern();
        return retstring;
    }

}
