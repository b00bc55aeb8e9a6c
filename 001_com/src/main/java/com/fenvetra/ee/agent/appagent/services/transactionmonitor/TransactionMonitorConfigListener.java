/*
 * Passes changes to one configuration section on to the transaction monitor registrar. One
 * property switches monitoring on or off, and another carries custom rules as a flat list of
 * values that is paired up into two-element rule arrays. register must be called first to
 * subscribe through the agent kernel's config manager, which then calls onConfigChanged. The
 * constant strings are built at class load by XOR-ing each character against a repeating
 * five-value key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

class TransactionMonitorConfigListener implements ConfigChangeListener
{
	/**
	 * Index 0 and 2 are the watched properties, 1 is the section, and 3 to 5 are parts of the
	 * warning message; all are built once at class load.
	 */
	private static final String[] strings = { decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")) };
	private static final Logger LOG;
	private final TransactionMonitorRegistrar txnMonitorReg;
	TransactionMonitorConfigListener(final TransactionMonitorRegistrar txnMonitorReg) {
		this.txnMonitorReg = txnMonitorReg;
	}

	/**
	 * Subscribes to section strings[1] for properties strings[0] and strings[2] only.
	 */
	void register() {
		JavaAgent
				.getInstance()
				.getKernel()
				.getConfigManager()
				.registerConfigPropertyChangeListener(
						TransactionMonitorConfigListener.strings[1],
						new String[] { TransactionMonitorConfigListener.strings[0], TransactionMonitorConfigListener.strings[2] },
						this);
	}
	@Override
	public void onConfigChanged(final String sectionName, final String propertyName, final String newValue) {
		boolean b = false;
		// Read once per call. When testMode is off, the enabled property is handled on its own and
		// the method returns. In test mode the rules check still runs, and the pairing loop stops
		// after its first pair.
		b = TransactionMonitorRegistrar.testMode;
		if (sectionName.equals(TransactionMonitorConfigListener.strings[1])) {
			if (propertyName.equals(TransactionMonitorConfigListener.strings[0])) {
				final boolean b2 = StringUtils.toBoolean(newValue, this.txnMonitorReg.isEnabled());
				this.txnMonitorReg.setEnabled(b2);
				if (!b) {
					return;
				}
			}
			if (propertyName.equals(TransactionMonitorConfigListener.strings[2])) {
				final List<String[]> rules = new ArrayList<String[]>();
				final String[] rulesArray = newValue.split("");
				int i = 0;
				// Pairs consecutive elements: 5 elements give [0,1] and [2,3], leaving i at 4.
				while (i < rulesArray.length - 1) {
					rules.add(new String[] { rulesArray[i], rulesArray[i + 1] });
					i += 2;
					if (b) {
						break;
					}
				}
				// An odd count leaves the last element unpaired with i equal to length - 1, so it
				// is logged and dropped; an empty array leaves i at 0 and logs nothing.
				if (i == rulesArray.length - 1) {
					TransactionMonitorConfigListener.LOG.warn(String.valueOf(new StringBuilder().append(TransactionMonitorConfigListener.strings[5]).append(rulesArray[i]).append(
							TransactionMonitorConfigListener.strings[4]).append(TransactionMonitorConfigListener.strings[2]).append(TransactionMonitorConfigListener.strings[3])));
				}
				// The rules found, possibly none, are handed to the registrar as one array.
				final String[][] customRules = rules.toArray(new String[rules.size()][]);
				this.txnMonitorReg.addCustomRules(customRules);
			}
		}
	}

	// Decodes the obfuscated string constants of this class.
	private static char[] toXorChars(final String string) {
		// A string of exactly one character gets an extra XOR before decodeString applies its
		// cycling key; other lengths pass through unchanged.
		char[] __chars = string.toCharArray();
		if (__chars.length == 1) {
			final int length = 0;
			__chars[length] ^= '&';
		}
		return __chars;
	}

	private static String decodeString(final char[] __chars) {
		int __length = __chars.length;
		final char[] array = __chars;
		// The key repeats every five characters, chosen by i % 5; the array is changed in place
		// and the result is interned.
		for (int i = 0; (__length = __length) > i; ++i) {
			char c;
			switch (i % 5) {
				case 0: {
					c = 77;
					break;
				}
				case 1: {
					c = 4;
					break;
				}
				case 2: {
					c = 12;
					break;
				}
				case 3: {
					c = 69;
					break;
				}
				default: {
					c = 38;
					break;
				}
			}
			array[i] ^= (char)(c);
		}
		return new String(__chars).intern();
	}

	static {
		LOG = Logger.getLogger(decodeString(toXorChars("")));
	}
}
