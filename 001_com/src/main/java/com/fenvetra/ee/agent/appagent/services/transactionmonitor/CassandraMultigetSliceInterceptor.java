/*
 * Collects call properties for an intercepted call by passing three argument positions to
 * superclass helpers, and reports a fixed id, name and description. The id is the ordinal of a
 * registry enum constant, so reordering that enum changes it. The name, description and logger
 * name are built once at class load by running toXorChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraMultigetSliceInterceptor extends AbstractCollectingInterceptor {
	private static final String interceptorName = decodeString(toXorChars("")); 
	private static final String interceptorDescription = decodeString(toXorChars(""));
	private static final Logger logger;
	private static final int interceptorId;
	static {
		logger = Logger.getLogger(decodeString(toXorChars("")));
		interceptorId = FastInterceptorClassRegistry.Id.CassandraMultigetSliceExitPointInterceptor.ordinal();
	}
	@Override
	protected void addCallProperties(Object obj, Object[] params, List<NameValuePair> pbapCollector) {
		addNameAndBodyProperties(params[1], pbapCollector);
		addListAndIntProperties(params[2], pbapCollector);
		addToStringProperty(params[3], pbapCollector);
	}
	public int getInterceptorId() {
		return interceptorId;
	}
	public String getName() {
		return interceptorName;
	}
	public String getDescription() {
		return interceptorDescription;
	}
	/**
	 * A one-character input has its char XORed with '6' before decodeString applies its key. Empty
	 * and longer inputs are returned unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars;
		chars = string.toCharArray();
		if (chars.length == 1) { 
			char[] cryptChars = chars;
			cryptChars[0] = (char) ('6' ^ chars[0]);
		}
		return chars;
	}
	// XOR-decodes the characters with a five-value repeating key
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 121 : i % 5 == 1 ? 14
					: i % 5 == 2 ? 71 : i % 5 == 3 ? 49 : 54));
			length = chars.length;
		}
		return new String(chars).intern();
	}
}
