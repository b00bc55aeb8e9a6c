/*
 * Names a request after the first value of one request parameter, whose name is read from the
 * configuration under PARAMETER_NAME. Values come from HttpRequestInfo2.getValues; a null list
 * yields null, and otherwise element 0 is cast to String and returned.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

public class ParameterNamingScheme extends AbstractNamingScheme {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
	
	public static final String PARAMETER_NAME = xorDecode(toXorChars(""));

	private static final String[] strings = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	@Override
	public String resolveName(Toggleable input, Map<String, String> configuration) {
		HttpRequestInfo2 trackerData = (HttpRequestInfo2) input;
		// A null configuration throws NullPointerException here.
		String parameterName = configuration.get(ParameterNamingScheme.PARAMETER_NAME);

		if (logger.isDebugEnabled()) {
			logger.debug(strings[0] + parameterName + "");
		}

		List parameterValues = trackerData.getValues(parameterName);
		if (parameterValues != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[1] + parameterName + "");
			}

			try {
				// When the parameter has several values only element 0 is used, and the cast
				// throws ClassCastException if that element is not a String.
				return (String) parameterValues.get(0);

			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(strings[2] + parameterName + "");
				return null;
			}
		}
		// Also reached when the parameter is absent and getValues returned null.
		return null;
	}

	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1) {
			result[0] ^= 'e';
		}
		return result;
	}
	 private static String xorDecode(char[] base) {
	  for (int i = 0, base_length = base.length; i < base_length; i++) {
	   base[i] ^= ((char)(i % 5) == 3) ? (char)84 : ((char)(i % 5) == 2) ? (char)49 : ((char)(i % 5) == 1) ? (char)94 : ((char)(i % 5) == 0) ? (char)33 : (char)'e';
	  }

	  return new String(base).intern();
	 }
}
