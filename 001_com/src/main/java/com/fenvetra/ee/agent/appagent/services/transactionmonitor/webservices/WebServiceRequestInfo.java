/*
 * Captures the operation, service and port names of an intercepted web service request by
 * reflection on the executing method's first argument. Lookups run once, in the constructor, in
 * that order; the getters just return the stored values.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class WebServiceRequestInfo implements CallContext {

    public static final Logger LOGGER = org.apache.log4j.Logger.getLogger(decodeString(decodeChars("")));

    /**
     * Method-name sequence handed to ReflectionHelper.invokeChain on the request to reach the
     * service name; PORT_KEYS plays the same role for the port name.
     */
    public static final String[] SERVICE_KEYS        = {decodeString(decodeChars("")),
                                                       decodeString(decodeChars("")),
                                                       decodeString(decodeChars(""))};


    public static final String[] PORT_KEYS           = {decodeString(decodeChars("")),
                                                       decodeString(decodeChars("")),
                                                       decodeString(decodeChars(""))};

	/**
	 * Mutable global flag, false until set; WebServicesInstrumentation3 reads it and may invert it
	 * during interceptor registration.
	 */
	public static boolean		   enabled         = false;

	private String													   serviceName     = null;
	private String													   portName        = null;
	private String													   operationName   = null;

	public WebServiceRequestInfo(MethodExecutionEnvironment methodExecutionEnvironment) {
		try
		{
			// Any exception here or below, such as an empty argument array or a non-String result,
			// is caught and logged, so later lookups are skipped and their fields stay null.
			Object request = methodExecutionEnvironment.getParamValues()[0];
			operationName	                             = (String) ReflectionHelper.invokeNoArg(request, decodedStrings[4]);

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug(decodedStrings[3] + operationName);
			}

			serviceName	                             = (String) ReflectionHelper.invokeChain(request, SERVICE_KEYS);

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug(decodedStrings[2] + serviceName);
			}

			portName	                             = (String) ReflectionHelper.invokeChain(request, PORT_KEYS);

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug(decodedStrings[1] + portName);
			}
		} catch (Exception ex)
		{ex.printStackTrace();
			LOGGER.warn(decodedStrings[0], ex);
		}
		
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Returns the port name, not a URL.
	 */
	public String getEndpoint() {
		return portName;
	}

	public String getOperation()
	{
		return operationName;
	}

	public String getPropertyValue() {
		return null;
	}
	private static char[] decodeChars(String encoded) {
		char   key   = 80;
		char[] chars = encoded.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= key;
		}

		return chars;
	}
	
	private static String decodeString(char[] chars) {
		int  len = chars.length;
		char[] x  = chars;
		// XORs each position in place with one of five key characters picked by i % 5, e.g. index
		// 7 uses '-'; decodeChars first flips a one-character input with key 80.
		for (int i = 0; len>i; x[i] ^= ((i) % 5 == 0) ? 'M'
										   : (((i) % 5 == 1) ? '>'
														 : (((i) % 5 == 2) ? '-'
																		   : (((i) % 5 == 3) ? 'z'
																					   : 'P'))),
			 i++, len=x.length)  ;
		return new java.lang.String(x).intern();
	}
	
	private static final String[] decodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars(""))};

}
