/*
 * Immutable wrapper that makes a non-null Long usable as a map key. Equality compares the
 * primitive long values, while hashCode and toString come straight from the wrapped Long, so equal
 * keys always share a hash code.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public final class LongValueKey {
	private final Long value;

	public static boolean debugFlag;

	private static final String nullMessage = decodeString(
			"".toCharArray());

	public LongValueKey(Long value) {
		boolean k = debugFlag;
		// Rejecting null here lets equals, hashCode and toString dereference value without checks.
		if (value == null) {
			throw new NullPointerException(nullMessage);
		}

		this.value = value;
		if (k) {
			BciEngineState.flag = !BciEngineState.flag;
		}
	}

	public Long getValue() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		if ((other != null) && (other instanceof LongValueKey)) {
			LongValueKey iik = (LongValueKey) other;
			// Comparing longValue() makes two keys wrapping separate Long objects of value 1000
			// equal, which == on the boxed objects would not guarantee.
			return (value.longValue() == iik.value.longValue());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value.toString();
	}

	private static String decodeString(char[] chars) {
		int N = chars.length;
		for (int i = 0; i < N; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ '^');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 'N');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ '\013');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 'P');
				break;
			default:
				chars[i] = (char) (chars[i] ^ 't');
			}
		}

		return new String(chars).intern();
	}
}
