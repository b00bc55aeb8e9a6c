/*
 * Names a request by its simple name and falls back to the raw request path. A path ending in
 * SUFFIX is returned whole before the simple name is looked up. When getSimpleName returns null,
 * or any step throws, the request path is returned instead, and the choice is logged at debug
 * level.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import org.apache.log4j.Logger;

import java.util.Map;

public class SimpleNameNamingScheme extends AbstractNamingScheme {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
	private static final String SUFFIX = xorDecode(toXorChars(""));
	
	private static final String[] strings = new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	@Override
	public String resolveName(Toggleable input, Map<String, String> configuration) {

		HttpRequestInfo2 trackerData = (HttpRequestInfo2) input;
		try {
			// Because the suffix check comes first, getSimpleName is never called for such paths.
			if(trackerData.getRequestPath().endsWith(SUFFIX)) {
				return trackerData.getRequestPath();
			}

			String name = trackerData.getSimpleName();

			if (name != null) {
				if (logger.isDebugEnabled()) {
					logger.debug(strings[0] + name + strings[2]);
				}

				return name;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(strings[1] + trackerData.getRequestPath() + "");
				}

				return trackerData.getRequestPath();
			}

		} catch (Exception e) {
			// Every exception from the try block, including one from getSimpleName, is absorbed
			// here and logged only when debug is enabled.
			if (logger.isDebugEnabled()) {
				logger.debug(strings[3] + trackerData.getRequestPath() + "", e);
			}
			return trackerData.getRequestPath();
		}
	}

	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1) {
			result[0] ^= ':';
		}
		return result;
	}
	 private static String xorDecode(char[] base) {
	  for (int i = 0, base_length = base.length; i < base_length; i++) {
	   base[i] ^= ((char)(i % 5) == 3) ? (char)52 : ((char)(i % 5) == 2) ? (char)82 : ((char)(i % 5) == 1) ? (char)52 : ((char)(i % 5) == 0) ? (char)120 : (char)':';
	  }

	  return new String(base).intern();
	 }
}
