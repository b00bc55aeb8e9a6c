/*
 * Turns JMX attribute values into Long for metrics. extractLong either converts the object
 * directly or first follows the definition's getter chain through ReflectionHelper and converts
 * what that returns. convertToLong accepts the numeric wrappers, Boolean and numeric strings;
 * every other input, including null, gives null.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * Provides Long extraction and conversion of objects to Long. The following
 * types:<br/>
 * 
 * <ul>
 * <li>java.lang.Float</li>
 * <li>java.lang.Double</li>
 * <li>java.lang.Long</li>
 * <li>java.lang.Integer</li>
 * <li>java.lang.Short</li>
 * <li>java.lang.Boolean - VALUE converted to 1L or 0L</li>
 * <li>java.lang.String - if it can be parsed as a double.</li>
 * </ul>
 * 
 * 
 */
public class JmxValueConverter {
	private static Logger logger = Logger
			.getLogger(decodeString(toXorChars("")));

	private static final String[] lookupStrings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	public static Long extractLong(Object obj, JMXAttributeDefinition def) {
		String getterChain = def.getGetterChain();
		
		// An empty getter chain means the attribute value itself is the metric.
		if(StringUtils.isEmpty(getterChain)){
			return convertToLong(obj);
		}
		Object ret = null;
		try {
			// If getValuePath throws AgentException, the error is logged, ret stays null and the
			// method returns null.
			ret = ReflectionHelper.getValuePath(obj, getterChain);
		} catch (AgentException e) {
			logger.error(lookupStrings[0] + getterChain, e);
		}
		
		if(null == ret){
			return null;
		}
		
		return convertToLong(ret);
	}

	protected static Long convertToLong(Object ret) {
		// The check avoids building the debug message when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug(lookupStrings[1] + ret
					+ lookupStrings[2]);
		}

		Long lval = null;
		if (ret instanceof Long) {
			Long l = (Long) ret;
			lval = l.longValue();
		} else if (ret instanceof Integer) {
			Integer i = (Integer) ret;
			lval = i.longValue();
		} else if (ret instanceof Short) {
			Short s = (Short) ret;
			lval = s.longValue();
		} else if (ret instanceof Double) {
			Double d = (Double) ret;
			lval = d.longValue();
		} else if (ret instanceof Float) {
			Float f = (Float) ret;
			lval = f.longValue();
		} else if (ret instanceof Boolean) {
			Boolean b = (Boolean) ret;
			lval = b ? 1L : 0L;
		} else if (ret instanceof String) {
			String s = (String) ret;
			// Integer text is parsed exactly first, so "42" gives 42. If that fails, "4.7" is
			// parsed as a double and truncated to 4. Text that is not a number, such as "abc",
			// leaves lval null.
			try {
				lval = Long.parseLong(s);
			} catch (NumberFormatException ex) {
				try {
					double d = Double.parseDouble(s);
					lval = Double.valueOf(d).longValue();
				} catch (NumberFormatException ex1) {
				}
			}
		}
		return lval;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'X';
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] ^= (char) key;
		}
		return new String(chars).intern();
	}
}
