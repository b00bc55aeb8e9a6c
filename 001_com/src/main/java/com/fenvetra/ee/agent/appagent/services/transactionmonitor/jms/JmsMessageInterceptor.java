/*
 * Copies arguments of two intercepted methods onto one static ExitCallKey shared by every call. A
 * method whose name matches the first lookup name, ignoring case, sets the key's normalized name,
 * and an exact match on the second sets its qualifier. When JmsExitPointDetector is disabled, a
 * first-name match returns before the qualifier check. endInterception does nothing, and
 * getDispatcher exposes the key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;

@Deprecated
public class JmsMessageInterceptor extends AbstractBciInterceptor {

	/**
	 * Created in the static block from two decoded names; it is the only key instance and is never
	 * replaced.
	 */
	private static ExitCallKey dispatcher;

	private static final String name = decodeString("".toCharArray());


	public static final String description = decodeString("".toCharArray());

	private static final String[] decodedStrings;

	@Override
	public void beginInterception(final MethodExecutionEnvironment meta) {
		// Calls without an invoked object, such as static calls, are ignored.
		if (meta.getInvokedObject() == null ) {
			return;
		}
		final Object t = meta.getInvokedObject();
		final String m = meta.getMethodName();
		if (0 == m.compareToIgnoreCase(decodedStrings[0])) {
			MethodExecutionEnvironment data = meta;
			// String.valueOf turns a null first argument into the text "null", whereas the
			// qualifier below is cast and so can stay null. Both branches require at least one
			// parameter.
			dispatcher.setNormalizedName(String.valueOf(data
					.getParamValues()[0]));
			if (!JmsExitPointDetector.enabled) {
				return;
			}
		}
		if (0 == m.compareTo(decodedStrings[1])) {
			dispatcher.setQualifier((String) meta.getParamValues()[0]);
		}
	}

	@Override
	public void endInterception(final MethodExecutionEnvironment meta) {
		return;
	}
	
	
	
	public static ExitCallKey getDispatcher() {
		return dispatcher;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	static {

		String temp;
		// Only indexes 2 and 3 feed the key; indexes 0 and 1 are the method names compared in
		// beginInterception.
		String[] decodedStringsArray = new String[4];
		temp = "";
		decodedStringsArray[0] = decodeString(temp.toCharArray());
		temp = "";
		decodedStringsArray[1] = decodeString(temp.toCharArray());
		temp = "";
		decodedStringsArray[2] = decodeString(temp.toCharArray());
		temp = "";
		decodedStringsArray[3] = decodeString(temp.toCharArray());
		decodedStrings = decodedStringsArray;
		dispatcher = new ExitCallKey(
				decodedStrings[2], decodedStrings[3]);
}

		/**
		 * XORs each char in place with one of five values chosen by index mod 5, then interns the
		 * result.
		 */
		private static String decodeString(char[] c) {
			int length;
			for (int i = 0, len = length = c.length; i < len; i++) {
				switch (i % 5) {
				case 0:
					c[i] = (char) (c[i] ^ 0x4a);
					break;
				case 1:
					c[i] = (char) (c[i] ^ 0x3e);
					break;
				case 2:
					c[i] = (char) (c[i] ^ 0x28);
					break;
				case 3:
					c[i] = (char) (c[i] ^ 0x5b);
					break;
				default:
					c[i] = (char) (c[i] ^ 0x18);
				}
			}
			return new String(c).intern();
		}
}
