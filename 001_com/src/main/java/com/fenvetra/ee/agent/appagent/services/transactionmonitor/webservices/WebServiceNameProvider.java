/*
 * Describes an intercepted web service call from its first parameter and its target object. The
 * constructor wraps the first parameter in a ServiceInterceptionHandler, which supplies the
 * operation, the port name used as endpoint and the endpoint URL. It also wraps the target object
 * in a CachedStringHolder, used when that URL is null. getServiceName runs a two-step reflective
 * lookup on the first parameter and stores the outcome in cachedValue, which later calls return
 * directly. Failed lookups store an empty string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * This class is used to get the name of a Web Service from the first parameter of the intercepted call.
 */
public class WebServiceNameProvider extends AbstractExecutionContext
{
    /**
     * Stays null until getServiceName stores a result; any non-null value makes later calls return
     * it without reflection.
     */
    String cachedValue = null;

    private static Logger logger = Logger.getLogger(decodeString(prepareChars("")));

    /**
     * This field, lookupArgument and secondaryMethodName drive getServiceName: the method called
     * on the first parameter, the single String argument passed to it, and the no-argument method
     * called on its result.
     */
    public static final String lookupMethodName;

    static{
        char[] XORcipher = prepareChars("");
        String ret = decodeString(XORcipher);
        lookupMethodName = ret;
    }

    public static final String lookupArgument;

    static{
        char[] XORcipher = prepareChars("");
        String ret = decodeString(XORcipher);
        lookupArgument = ret;
    }

    public static final String secondaryMethodName;

    static{
        char[] XORcipher = prepareChars("");
        String ret = decodeString(XORcipher);
        secondaryMethodName = ret;
    }

    private ServiceInterceptionHandler serviceName;

    private CachedStringHolder fallbackSource;

    private static final String[] lookupStrings = {
        /* 0 */decodeString(prepareChars("")),
        /* 1 */decodeString(prepareChars(""))
    };

    public WebServiceNameProvider(MethodExecutionEnvironment env)
    {
        super(env);

        boolean verbose = WrappedValue.toggled;
        // The first parameter is read without a length check, so the intercepted method must have
        // at least one parameter.
        WebServiceCallAccessor mar = new WebServiceCallAccessor(env.getParamValues()[0]);
        serviceName = new ServiceInterceptionHandler(mar);
        WrappedValue mar2 = new WrappedValue(env.getInvokedObject());
        fallbackSource = new CachedStringHolder(mar2);

		if (verbose) {
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
    }

    @Override
    public String getServiceName()
    {
        // return the cached name once it has been resolved
        if (cachedValue != null)
        {
            return cachedValue;
        }

        try
        {
            // environment2 is inherited, as it is not declared in this class; the first parameter
            // is read again here rather than through the handler built in the constructor.
            Object lookupResult = ReflectionHelper.invokeMethodSafe(environment2.getParamValues()[0], lookupMethodName, new Class[]
                {
                    String.class
                }, new Object[]
                {
                    lookupArgument
                });
            Object name = ReflectionHelper.invokeNoArg(lookupResult, secondaryMethodName);
            // A null result from the second call stores an empty name, so the lookup is not
            // repeated.
            if (name != null)
            {
                cachedValue = ReflectiveStrings.readValue(name);
                if (logger.isDebugEnabled())
                {
                    logger.debug(lookupStrings[0] + cachedValue + "");
					if (WrappedValue.toggled) {
                        cachedValue = "";
                    }
				}
            } else
            {
                cachedValue = "";
            }
        } catch (AgentException e)
        {
            // Suppressed AgentExceptions skip the warning, but both paths store the empty string,
            // so a failed lookup is not retried.
            if (!e.isSuppressed())
            {
                logger.warn(lookupStrings[1], e);
            }
            cachedValue = "";
        }
        return cachedValue;
    }

    @Override
    public String getOperation()
    {
        // The handler's value is trimmed directly, so it must not be null here; getEndpoint below
        // has the same requirement.
        return serviceName.getOperationName().trim();
    }

    @Override
    public String getEndpoint()
    {
        return serviceName.getPortName().trim();
    }

    @Override
    public String getPropertyValue()
    {
        // The first parameter's endpoint URL wins whenever it is non-null, even when it is empty;
        // only null falls back to the value held for the target object.
        String webServiceAddress = serviceName.getEndpointUrl();
        if (webServiceAddress == null)
        {
            return fallbackSource.getValue();
        }
        return webServiceAddress;
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5, then interns the
     * decoded string.
     */
    private static String decodeString(char[] XORcipher)
    {
        char[] chars = XORcipher;
        char[] source = XORcipher;
        int length = source.length;

        for (int index = 0; length > index; length = length)
        {
            int keyIndex = index % 5;
            char key;
            switch (keyIndex)
            {
                case 0:
                    key = '=';
                    break;
                case 1:
                    key = '0';
                    break;
                case 2:
                    key = 'g';
                    break;
                case 3:
                    key = '\u001c';
                    break;
                default:
                    key = 'N';
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }

        String retstring = (new String(chars)).intern();
        return retstring;
    }

    /**
     * A one-character literal is XORed with 'N' before decodeString runs, so that char is masked
     * twice.
     */
    private static char[] prepareChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] = (char) (charArray[0] ^ 'N');
        }
        return charArray;
    }
}
