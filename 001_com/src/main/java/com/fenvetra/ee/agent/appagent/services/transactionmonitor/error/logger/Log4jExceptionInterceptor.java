/*
 * Intercepts log4j-style logging calls whose second argument is a throwable and reports them as
 * error events. extractMessage reads the target through describeObject, extractThrowable takes
 * params[1], and describeError renders params[0] as text. The static disabled flag makes
 * extractThrowable and describeError return null for every instance, which stops
 * AbstractExceptionInterceptor from reporting anything.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class Log4jExceptionInterceptor extends AbstractExceptionInterceptor
{
    private static final String NAME;
    private static final String DESCRIPTION;

    private static final Logger LOG3;
    private static boolean disabled = false;

    static
    {
        LOG3 = Logger.getLogger(xorDecode(toXorChars("")));

        NAME = xorDecode(toXorChars(""));
        DESCRIPTION = xorDecode(toXorChars(""));
    }

    @Override
    protected String extractMessage(Object target, Object[] params)
    {
        return describeObject(target);
    }

    @Override
    protected String describeError(Object target,
                                   String methodName,
                                   Object[] params,
                                   int interceptionId)
    {
        if (disabled)
        {
            return null;
        }
        // A String first argument is used as is; anything else goes through String.valueOf, so 42
        // gives "42" and null gives "null".
        return params[0] instanceof String ? (String) params[0] : String.valueOf(params[0]);
    }

    /**
     * @return null if this class is disabled or no throwable argument was passed
     */
    @Override
    protected Throwable extractThrowable(Object target,
                                         String methodName,
                                         Object[] params,
                                         int interceptionId)
    {
        // A single-argument call carries no throwable. Example: params {"msg", ex} yields ex,
        // while {"msg"} yields null and no event.
        if (disabled || params.length == 1)
        {
            return null;
        }
        return (Throwable) params[1];
    }

    /**
     * @param disabled to disable set to true. False otherwise.
     */
    public static void setDisabled(boolean disabled)
    {
        Log4jExceptionInterceptor.disabled = disabled;
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public int getInterceptorId()
    {
        return INTERCEPTOR_ID;
    }

    /**
     * Initialised in textual order after the static block. It is read only when getInterceptorId
     * runs, and by then class initialisation is complete.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.Log4jLoggerExceptionInterceptor.ordinal();

    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 9);
        }
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int[] keys = {65, 6, 52, 28, 9};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }

        return new String(chars).intern();

    }


}
