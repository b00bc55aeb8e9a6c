/*
 * Derives the target URI of a web service exit call from the intercepted method's arguments,
 * taking the first argument when it is a parsable String and otherwise asking the second argument
 * for one through a reflective no-argument call. Every failure path returns null rather than
 * throwing. The rest extends BaseWebServiceExitCall with a fixed default name and unconditional
 * recording.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.URI;
import java.net.URISyntaxException;

public class WebServiceUriResolver extends BaseWebServiceExitCall
{

	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(decodeString(decodeChars("")));


	/**
	 * Static switch, false by default; when set, an unparsable String first argument falls through
	 * to the second-argument lookup instead of returning null.
	 */
	public static boolean strictMode;

	public WebServiceUriResolver(MethodExecutionEnvironment methodExecutionEnvironment, CallContext callContext)
	{
		super(methodExecutionEnvironment, callContext);
	}

	public static URI resolveUri(MethodExecutionEnvironment methodExecutionEnvironment)
	{
		// Fewer than three arguments return null, e.g. a two-element array, even though only
		// indices 0 and 1 are read afterwards.
		if (methodExecutionEnvironment == null || methodExecutionEnvironment.getParamValues().length <= 2)
		{
			return null;
		}

		if (methodExecutionEnvironment.getParamValues()[0] instanceof String)
		{
			try
			{
				return new URI((String) methodExecutionEnvironment.getParamValues()[0]);
			} catch (URISyntaxException e)
			{
				if (LOGGER.isDebugEnabled())
				{
					// Logged at error level, but only when debug logging is enabled.
					LOGGER.error(methodExecutionEnvironment.getParamValues()[0] + decodedStrings[3]);
				}

				if (!strictMode)
				{
					return null;
				}
			}
		}

		Object paramValue = methodExecutionEnvironment.getParamValues()[1];
		if (paramValue != null) {
            try {
                Object result = ReflectionHelper.invokeNoArg(paramValue, decodedStrings[1]);
                // A null result also fails this check and returns null.
                if (!(result instanceof URI))
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug(decodedStrings[0] + result + decodedStrings[4]);
                    }

                    return null;
                }

                return (URI) result;
            } catch (AgentException ex)
            {
                // Suppressed agent exceptions return null without logging.
                if (!ex.isSuppressed())
                {
                    LOGGER.error(decodedStrings[2] + paramValue.getClass().getName());
                }

                return null;
            }
        }
		return null;
	}

	@Override
	protected String getDefaultName()
	{
		return decodedStrings[5];
	}

	@Override
	public boolean isRecording()
	{
		return true;
	}

	private static final String[] decodedStrings = new String[6];
	/**
	 * Fills the array that the methods index into; running at class load, it completes before
	 * resolveUri or getDefaultName can read it.
	 */
	static
	{
		decodedStrings[0] = decodeString(decodeChars(""));
		decodedStrings[1] = decodeString(decodeChars(""));
		decodedStrings[2] = decodeString(decodeChars(""));
		decodedStrings[3] = decodeString(decodeChars(""));
		decodedStrings[4] = decodeString(decodeChars(""));
		decodedStrings[5] = decodeString(decodeChars(""));
	}
	private static char[] decodeChars(String encoded) {
		char   key   = 14;
		char[] chars = encoded.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= key;
		}

		return chars;
	}
	
	private static String decodeString(char[] chars) {
		int  len = chars.length;
		char[] x  = chars;
		for (int i = 0; len>i; x[i] ^= ((i) % 5 == 0) ? 26
										   : (((i) % 5 == 1) ? 55
														 : (((i) % 5 == 2) ? 't'
																		   : (((i) % 5 == 3) ? '\\'
																					   : 14))),
			 i++, len=x.length)  ;
		return new java.lang.String(x).intern();
	}
}
