/*
 * Reads a web service's endpoint from the intercepted object by a reflective method chain, and
 * takes the service name as the tail of that endpoint after lastIndexOf's position. Both lookups
 * return an empty string instead of throwing, and log only at debug level. The operation name is a
 * fixed decoded constant. printSimpleName is a separate static entry point that prints a decoded
 * label and class name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * Probes the invoked object of a web service call for the name of the web service.
 */
public class ServiceNameExtractor extends AbstractExecutionContext
{
    /**
     * Captured in the constructor. getEndpoint runs its reflective chain on this object on every
     * call, so nothing is cached.
     */
    Object invokedObject = null;

    private static final Logger logger =
            Logger.getLogger(decodeString(prepareChars("")));

    private static final String[] lookupStrings = {
            /* 0 */decodeString(prepareChars("")),
            /* 1 */decodeString(prepareChars("")),
            /* 2 */decodeString(prepareChars("")),
            /* 3 */decodeString(prepareChars("")),
            /* 4 */decodeString(prepareChars("")),
            /* 5 */decodeString(prepareChars("")),
            /* 6 */decodeString(prepareChars("")),
            /* 7 */decodeString(prepareChars(""))
    };

    public ServiceNameExtractor(MethodExecutionEnvironment env)
    {
        super(env);
        invokedObject = env.getInvokedObject();
    }

    @Override
    public String getServiceName()
    {
        try
        {
            String name = getEndpoint();
            // An empty endpoint, including getEndpoint's fallback after a failed lookup, gives an
            // empty name without any indexing.
            if (name.length() == 0)
            {
                return "";
            }

            // lastIndexOf returns -1 when the marker is absent, so the +1 starts the substring at
            // 0 and the whole endpoint comes back.
            return name.substring(name.lastIndexOf("") + 1, name.length());
        } catch (IndexOutOfBoundsException t)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(lookupStrings[2], t);
            }
            return "";
        }

    }

    @Override
    public String getEndpoint()
    {
        try
        {
            // Passes the decoded method names at indices 3, 6 and 5, in that order, to
            // ReflectionHelper.invokeChain; an AgentException from it yields an empty endpoint.
            return (String) ReflectionHelper.invokeChain(invokedObject,
                    new String[]{lookupStrings[3], lookupStrings[6], lookupStrings[5]});
        } catch (AgentException t)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(lookupStrings[4], t);
            }
            return "";
        }
    }

    @Override
    public String getOperation()
    {
        return lookupStrings[7];
    }

    /**
     * The argument array is never read; the output is the decoded label followed by the tail of
     * the decoded class name after lastIndexOf's position.
     */
    public static void printSimpleName(String[] argc)
    {
        boolean toggled = ReflectiveStringAccessor.verbose;

        String className = lookupStrings[0];
        System.out.println(lookupStrings[1] + className.substring(className.lastIndexOf("") + 1, className.length()));

        if (toggled)
        {
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
    }

    /**
     * Each char is XORed in place with one of five byte keys chosen by index mod 5, so indices 0,
     * 5 and 10 share a key; the result is interned.
     */
    private static String decodeString(char[] XORcipher)
    {
        char[] chars = XORcipher;
        char[] source = XORcipher;
        int length = source.length;

        for (int index = 0; length > index; length = length)
        {
            byte key = 0;
            switch (index % 5)
            {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 75;
            }

            char decoded = (char) (chars[index] ^ key);
            chars[index] = decoded;
            ++index;
        }

        String retstring = (new String(chars)).intern();
        return retstring;
    }

    /**
     * A one-character literal is XORed with 'K' before decodeString runs, so that char is masked
     * twice.
     */
    private static char[] prepareChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] = (char) (charArray[0] ^ 'K');
        }
        return charArray;
    }
}
