/*
 * Names a request after the value of one HTTP header, whose name is read from the configuration
 * under HEADER_NAME. Header entries are scanned in list order, and the first one whose name equals
 * the configured name by case-sensitive String.equals supplies the name; null means no header
 * matched.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

public class HeaderNamingScheme extends AbstractNamingScheme {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
	
	public static final String HEADER_NAME = xorDecode(toXorChars(""));

	private static final String[] strings = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	@Override
	public String resolveName(Toggleable input, Map<String, String> configuration) {
		boolean t_1 = AbstractNamingScheme.toggle;
		// The input must be an HttpRequestInfo2, or this cast throws.
		HttpRequestInfo2 trackerData = (HttpRequestInfo2) input;
		// A null configuration makes this get throw a NullPointerException.
		String headerName = configuration.get(HeaderNamingScheme.HEADER_NAME);

		if (logger.isDebugEnabled()) {
			logger.debug(strings[2] + headerName + "");
		}

		List<HttpRequestInfo> headers = trackerData.getHeaderEntries();
		for (HttpRequestInfo header : headers) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[1] + header.getName() + "");
			}

			if (header.getName().equals(headerName)) {
				return header.getValue();
			} else if (t_1) {
				BciEngineState.toggle = !BciEngineState.toggle;
				break;
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(strings[0]);
		}

		// Reached when no header matched, which includes an empty header list.
		return null;
	}
	
	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1) {
			result[0] ^= 'S';
		}
		return result;
	}
	 private static String xorDecode(char[] base) {
	  for (int i = 0, base_length = base.length; i < base_length; i++) {
	   base[i] ^= ((char)(i % 5) == 3) ? (char)16 : ((char)(i % 5) == 2) ? (char)111 : ((char)(i % 5) == 1) ? (char)46 : ((char)(i % 5) == 0) ? (char)117 : (char)'S';
	  }

	  return new String(base).intern();
	 }
}
