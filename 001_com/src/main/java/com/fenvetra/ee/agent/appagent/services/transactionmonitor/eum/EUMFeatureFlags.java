/*
 * Holds two on/off flags as volatile booleans, each tied to a string key. updateFlags derives both
 * from a set of enabled keys and logs a flag only when its value changes. isFlagEnabled looks a
 * flag up by key, and isServletEnabled by entry-point type. The two fields are written one after
 * another, so a concurrent reader may see one flag already updated and the other not yet.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Set;

public class EUMFeatureFlags {
	private static final Logger LOG;
	public static final String SERVLET_FLAG_KEY;
	public static final String OTHER_FLAG_KEY;
	public static final String[] ALL_FLAG_KEYS;
	private volatile boolean servletEnabled;
	private volatile boolean lastUpdated;
	private volatile boolean otherEnabled;
	private static final String[] tmp;
	
	static {
		OTHER_FLAG_KEY = decode("");
		SERVLET_FLAG_KEY = decode("");
		tmp = new String[]{(decode("")), (decode(""))};
		LOG = Logger.getLogger((decode("")));
		ALL_FLAG_KEYS = (new String[]{SERVLET_FLAG_KEY, OTHER_FLAG_KEY});
	}

	/**
	 * A key missing from the set turns its flag off. A null set throws NullPointerException at the
	 * first contains call.
	 */
	public void updateFlags(Set<String> flags) {
		boolean oldValue = this.servletEnabled;
		
		this.servletEnabled = flags.contains(SERVLET_FLAG_KEY);
		if (oldValue != this.servletEnabled) {
			LOG.info(tmp[1] + this.servletEnabled);
		}
		
		oldValue = this.otherEnabled;
		this.otherEnabled = flags.contains(OTHER_FLAG_KEY);
		if (oldValue != this.otherEnabled)
			LOG.info(tmp[0] + this.otherEnabled);
	}

	/**
	 * Keys other than the two constants return false. A null key throws NullPointerException.
	 */
	public boolean isFlagEnabled(String flagKey) {
		if (flagKey.equals(SERVLET_FLAG_KEY)) {
			return this.servletEnabled;
		}
		if (flagKey.equals(OTHER_FLAG_KEY)) {
			return this.otherEnabled;
		}
		return false;
	}

	/**
	 * Only the SERVLET entry-point type consults a flag. Every other type yields false.
	 */
	public boolean isServletEnabled(TransactionEntryPointType entryPointType) {
		if (entryPointType == TransactionEntryPointType.SERVLET) {
			return this.servletEnabled;
		}
		return false;
	}
	
	/**
	 * A one-char input is first XORed with 0x15. Then every char is XORed with a key chosen by
	 * position mod 5 (62, 82, 121, 100, 21), so a lone char c ends up as c ^ 0x15 ^ 62.
	 */
	private static String decode(String s) {
		char[] tmp = s.toCharArray();
		int pad = 0x15;
		
		if(tmp.length == 1) tmp[0] ^= pad;

		int c = 0;
		for (char cc : tmp) {
			switch (c % 5) {
			case 0:
				pad = 62;
				break;
			case 1:
				pad = 82;
				break;
			case 2:
				pad = 121;
				break;
			case 3:
				pad = 100;
				break;
			default:
				pad = 21;
			}

			tmp[c++] = (char) (cc ^ pad);
		}
		return (new String(tmp)).intern();
	}
}
