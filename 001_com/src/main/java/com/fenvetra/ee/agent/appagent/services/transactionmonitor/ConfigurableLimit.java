/*
 * Keeps one integer limit that configuration changes can reset, and counts instances in a shared
 * counter. Its listed property name, and two log text pieces, are built once when the class loads
 * by passing literals through decodeChars and then decodeString. onConfigChanged reacts only to
 * that property, stores the new value in an atomic, and logs it, while getCount reads the atomic.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds an integer limit that is updated when a configuration property changes.
 */
public class ConfigurableLimit implements ConfigChangeListener {
	private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

	final private static String[] encodedStrings = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	/**
	 * Atomic, so a reader on another thread sees the latest value set by onConfigChanged; it
	 * starts at 0.
	 */
	private AtomicInteger count = new AtomicInteger(0);

	/**
	 * Bumps the shared InstanceCounter.value only while BciEngineState.flag is true.
	 */
	public ConfigurableLimit() {
		int current = InstanceCounter.value;
		if (BciEngineState.flag) {
			current++;
			InstanceCounter.value = current;
		}
	}

	public void onConfigChanged(String type, String name, String value) {
		if (name.equals(encodedStrings[1])) {
			// The value goes through StringUtils.toIntDefault with 0 as its fallback argument.
			Integer newValue = StringUtils.toIntDefault(value, 0);

			// In either branch count ends up holding newValue, so 0 and non-zero values are both
			// stored.
			if (newValue != 0) {
				count.set(newValue);
			} else {
				count.set(0);
				if (InstanceCounter.value != 0) {
					count.set(newValue);
				}
			}

			logger.info(encodedStrings[0] + newValue + encodedStrings[2]);
		}
	}

	public int getCount() {
		return count.get();
	}

	/**
	 * XORs each char with one of five keys picked by index mod 5 (index 7 uses the key for case
	 * 2), writes into the given array and returns the interned string.
	 */
	private static String decodeString(char[] chars) {
		int strLen = chars.length;

		for (int i = 0; i < strLen; i++) {
			int inputChar = chars[i];
			switch (i % 5) {
			case 0:
				inputChar ^= 0x5c;
				break;
			case 1:
				inputChar ^= 0x60;
				break;
			case 2:
				inputChar ^= 0x1a;
				break;
			case 3:
				inputChar ^= 0x8;
				break;
			default:
				inputChar ^= 0x37;
			}
			chars[i] = (char) inputChar;
		}
		return new String(chars).intern();
	}

	/**
	 * Single-character input gets an extra XOR before decodeString applies its own key.
	 */
	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x37);
		}
		return chars;
	}
}
