/*
 * Supplies the collecting interceptor base with properties taken from argument positions 1, 2 and
 * 3 of the intercepted call. It also reports a fixed interceptor id, plus a name, description and
 * logger name decoded once at class load from character constants.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraMultigetCountInterceptor extends AbstractCollectingInterceptor {

	private static final String name = decodeString(toXorChars(""));
	private static final String description = decodeString(toXorChars(""));
	private static final Logger LOG2 = Logger.getLogger(decodeString(toXorChars("")));
	/**
	 * Ordinal of the registry enum constant, so the id follows that constant's position in the
	 * enum.
	 */
	private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraMultigetCountExitPointInterceptor.ordinal();

	@Override
	protected void addCallProperties(Object abstractBackendCall, Object[] args, List<NameValuePair> parameters) {
		// args needs at least four entries; slot 0 is not read here.
		addNameAndBodyProperties(args[1], parameters);
		addListAndIntProperties(args[2], parameters);
		addToStringProperty(args[3], parameters);
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	private static char[] toXorChars(String source) {

		char[] chars = source.toCharArray();
		int n = chars.length;

		// Only a one-character input gets an XOR with a constant before decodeString applies its
		// repeating five-character key.
		if (n == 1) {
			chars[0] ^= 'K';
		}

		return chars;

	}

	private static String decodeString(char[] chars) {

		for(int i=0, n=chars.length; i < n; i++) {			
			chars[i] = (char) ( chars[i] ^ ("+\b\u001a\u007fK".charAt(i % 5)) );
		}

		return new String(chars).intern();

	}

}
