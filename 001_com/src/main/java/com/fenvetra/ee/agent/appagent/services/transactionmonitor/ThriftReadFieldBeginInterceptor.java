/*
 * Reads the id of the Thrift field object returned by the intercepted call. The id comes either
 * through IThriftProtocolTField or reflectively by field name. When the id equals
 * TransactionMonitorService7.MIN_SHORT, ThriftCorrelationReaderInterceptor's flag is enabled.
 * onMethodBegin keeps no state. The static useReflection flag is shared by every instance, so once
 * one call falls back to reflection, all later calls read reflectively.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.boot.intf.IThriftProtocolTField;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class ThriftReadFieldBeginInterceptor extends BciEngineState {
	private static final Logger logger;
	private static final String name;
	private static final String description;
	private static final int interceptorId;
	private static boolean useReflection;
	private static final String[] encodedStrings;

	@Override
	public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] parameters, int callId) {
		return null;
	}

	@Override
	public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] parameters, Throwable thrown, Object returnValue, int callId) {
		// A null return value leaves the correlation flag untouched.
		if (returnValue != null) {
			Object field = returnValue;

			try {
				short fieldId;
				try {
					if (useReflection) {
						fieldId = (Short)ReflectionHelper.getFieldValueChecked(field, encodedStrings[0], true);
						// When instanceCounter is nonzero, the reflective value is replaced by the
						// interface read, which can raise the ClassCastException handled below.
						if (TransactionMonitorService7.instanceCounter != 0) {
							fieldId = ((IThriftProtocolTField)field).getId();
						}
					} else {
						fieldId = ((IThriftProtocolTField)field).getId();
					}
				} catch (ClassCastException castException) {
					// The field class is not visible through the interface, so read it reflectively from now on
					fieldId = (Short)ReflectionHelper.getFieldValueChecked(field, encodedStrings[0], true);
					useReflection = true;
				}

				if (TransactionMonitorService7.MIN_SHORT.equals(fieldId)) {
					ThriftCorrelationReaderInterceptor.enableFlag();
					if (logger.isDebugEnabled()) {
						logger.debug(encodedStrings[2]);
					}
				}
			} catch (AgentException exception) {
				// Suppressed AgentExceptions are dropped; any other is logged as an error, and the
				// flag is not enabled for this call.
				if (!exception.isSuppressed()) {
					logger.error(encodedStrings[1], exception);
				}
			}
		}

	}

	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		return true;
	}

	static {
		// useReflection starts from a PropertyReader property and defaults to false when
		// StringUtils.toBoolean cannot read it. interceptorId is this class's ordinal in
		// FastInterceptorClassRegistry.Id, so reordering that enum changes the id.
		String[] strings = new String[3];
		name = decodeString(toXorChars(""));
		description = decodeString(toXorChars(""));
		strings[0] = decodeString(toXorChars(""));
		strings[1] = decodeString(toXorChars(""));
		strings[2] = decodeString(toXorChars(""));
		encodedStrings = strings;
		logger = Logger.getLogger(decodeString(toXorChars("")));
		interceptorId = FastInterceptorClassRegistry.Id.ThriftReadFieldBeginInterceptor.ordinal();
		useReflection = StringUtils.toBoolean(PropertyReader.getProperty(decodeString(toXorChars(""))), false);
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 4;
		}

		return chars;
	}

	/**
	 * Each character is XORed in place with a key that repeats every five positions, then the
	 * result is interned.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for(int index = 0; length > index; index++) {
			char current = chars[index];
			int key;
			switch(index % 5) {
			case 0: 
				key = 85;
				break;
			case 1: 
				key = 39;
				break;
			case 2: 
				key = 125;
				break;
			case 3: 
				key = 45;
				break;
			default: 
				key = 4;
				break;
			}
			chars[index] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
