package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceCallInfo implements ServiceDescriptor
{
	private static final Logger                                                     LOGGER                        = org.apache.log4j.Logger.getLogger(decodeString(decodeChars("")));

	public static final String											      SERVICE_NAME_KEY        = decodeString(decodeChars(""));
	public static final String											      OPERATION_KEY           = decodeString(decodeChars(""));
	public static final String												  ENDPOINT_KEY            = decodeString(decodeChars(""));
	public static final String												  CLIENT_CLASS_NAME       = decodeString(decodeChars(""));
	public static final String												  LOADER_CLASS_NAME       = decodeString(decodeChars(""));
	public static final String												  GET_CLASS_LOADER_METHOD = decodeString(decodeChars(""));
	public static final String												  GET_TARGET_METHOD       = decodeString(decodeChars(""));
	public static final String												  GET_PORT_METHOD         = decodeString(decodeChars(""));

	private String															  endpoint                = decodedStrings[0];
	private String															  operation               = decodedStrings[1];

	private Object															  source;

	public void setSource(Object source)
	{
		this.source	= source;
	}

	public void parse()
	{
		try
		{
			Object client    = ReflectionHelper.invokeNoArg(source, CLIENT_CLASS_NAME);
			Class  loaderClass = resolveLoaderClass(client);
			Object loader    = ReflectionHelper.invokeMethodSafe(client, GET_CLASS_LOADER_METHOD, new Class[] {Class.class}, new Object[] {loaderClass});

			Object jbwsTarget = ReflectionHelper.invokeNoArg(loader, GET_TARGET_METHOD);
			operation = ReflectiveStrings.readValue(ReflectionHelper.invokeNoArg(jbwsTarget, GET_PORT_METHOD));
			endpoint  = ReflectiveStrings.readValue(ReflectionHelper.invokeNoArg(
														ReflectionHelper.invokeNoArg(ReflectionHelper.invokeNoArg(jbwsTarget, SERVICE_NAME_KEY), OPERATION_KEY),
														ENDPOINT_KEY)
			                                       );
		} catch (Exception ex)
		{
			LOGGER.warn(decodedStrings[3], ex);
		} finally
		{
			source	= null;
		}

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(decodedStrings[2] + endpoint + decodedStrings[4] + operation + "");
		}
	}

	protected Class resolveLoaderClass(Object client) throws ClassNotFoundException
	{
		Class loaderClass = client.getClass().getClassLoader().loadClass(LOADER_CLASS_NAME);

		return loaderClass;
	}

	public String getEndpointUrl()
	{
		return endpoint;
	}

	public String getOperationName()
	{
		return operation;
	}

	public String getServiceName()
	{
		throw new UnsupportedOperationException();
	}

	public String getPortName()
	{
		throw new UnsupportedOperationException();
	}

	public String getDisplayName()
	{
		throw new UnsupportedOperationException();
	}

	public String getNamespace()
	{
		throw new UnsupportedOperationException();
	}
	private static char[] decodeChars(String encoded) {
		char   key   = 100;
		char[] chars = encoded.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= key;
		}

		return chars;
	}
	
	private static String decodeString(char[] chars) {
		int  len = chars.length;
		char[] x  = chars;
		for (int i = 0; len>i; x[i] ^= ((i) % 5 == 0) ? 17
										   : (((i) % 5 == 1) ? '\u0007'
														 : (((i) % 5 == 2) ? '@'
																		   : (((i) % 5 == 3) ? 'Q'
																					   : 'd'))),
			 i++, len=x.length)  ;
		return new java.lang.String(x).intern();
	}
	
	private static final String[] decodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars(""))};
}
