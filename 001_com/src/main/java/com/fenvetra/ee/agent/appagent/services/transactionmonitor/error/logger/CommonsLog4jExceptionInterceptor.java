/*
 * Variant of the log4j exception interceptor, registered under its own
 * FastInterceptorClassRegistry id. It keeps the parent's throwable and description handling. It
 * changes only how the logged message is read from the target: through
 * ReflectiveStringReader.extractString instead of the parent's describeObject path.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class CommonsLog4jExceptionInterceptor extends Log4jExceptionInterceptor
{
    private static final String INTERCEPTOR_NAME;
    private static final String INTERCEPTOR_DESCRIPTION = xorDecode(toXorChars(""));
    private static final int interceptorId;
    private static final Logger LOG4;

    static {
        INTERCEPTOR_NAME = xorDecode(toXorChars(""));
        // The id is the enum ordinal, so it changes if the Id constants are reordered.
        interceptorId = FastInterceptorClassRegistry.Id.CommonsLog4jLoggerExceptionInterceptor.ordinal();
        LOG4 = Logger.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * @see com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.Log4jExceptionInterceptor#extractMessage(Object, Object[])
     */
    @Override
    protected String extractMessage(Object target, Object[] params)
    {
        return ReflectiveStringReader.extractString(target);
    }

    @Override
    protected String describeError(Object target,
                                   String methodName,
                                   Object[] params,
                                   int interceptionId)
    {
        // Delegates unchanged, so the description is the first argument as text, or null while
        // Log4jExceptionInterceptor is disabled.
        return super.describeError(target, methodName, params, interceptionId);
    }

    @Override
    public String getName()
    {
        return INTERCEPTOR_NAME;
    }

    @Override
    public String getDescription()
    {
        return INTERCEPTOR_DESCRIPTION;
    }

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    /**
     * These private helpers share names with the parent's helpers but have their own constants.
     * Each class's static initialisers call only their own class's versions.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 122);
        }
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int[] keys = {39, 1, 45, 29, 122};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }

        return new String(chars).intern();

    }
}
