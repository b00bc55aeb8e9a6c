/*
 * Holds eleven public key constants and a map from alias strings to those keys, all built at class
 * load. Field initializers run before the static block, so every constant is already set when it
 * is put into the map. knownNames ends up as the map's key set view, so it always lists the
 * current aliases.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class JmsNameConstants {
	/**
	 * Public and mutable. A repeated alias in the static block would replace the earlier mapping
	 * rather than add a new one.
	 */
	public static Map<String, String> aliasToName = new HashMap<String, String>();

	/**
	 * The HashSet assigned here is discarded when the static block replaces it with the map's key
	 * set.
	 */
	public static Collection<String> knownNames = new HashSet<String>();

	public static final String queueNameKey = xorDecode(toCharArrayXor(""));

	public static final String topicNameKey = xorDecode(toCharArrayXor(""));

	public static final String messageNameKey = xorDecode(toCharArrayXor(""));

	public static final String destinationNameKey = xorDecode(toCharArrayXor(""));

	public static final String replyToKey = xorDecode(toCharArrayXor(""));

	public static final String correlationKey = xorDecode(toCharArrayXor(""));

	public static final String typeKey = xorDecode(toCharArrayXor(""));

	public static final String hostKey = xorDecode(toCharArrayXor(""));

	public static final String portKey = xorDecode(toCharArrayXor(""));

	public static final String providerKey = xorDecode(toCharArrayXor(""));

	public static final String urlKey = xorDecode(toCharArrayXor(""));

	static {
		aliasToName.put(xorDecode(toCharArrayXor("")),
				queueNameKey);
		aliasToName.put(xorDecode(toCharArrayXor("")),
				topicNameKey);
		aliasToName.put(xorDecode(toCharArrayXor("")),
				messageNameKey);
		aliasToName.put(xorDecode(toCharArrayXor("")),
				destinationNameKey);
		aliasToName.put(xorDecode(toCharArrayXor("")), replyToKey);
		aliasToName.put(xorDecode(toCharArrayXor("")),
				correlationKey);
		aliasToName.put(xorDecode(toCharArrayXor("")), typeKey);
		aliasToName.put(xorDecode(toCharArrayXor("")), hostKey);
		aliasToName.put(xorDecode(toCharArrayXor("")), portKey);
		aliasToName.put(xorDecode(toCharArrayXor("")), providerKey);
		aliasToName.put(xorDecode(toCharArrayXor("")), urlKey);

		// HashMap.keySet returns a live view: later puts to aliasToName show up here, and removing
		// from knownNames removes the matching mapping.
		knownNames = aliasToName.keySet();
	}

	/**
	 * A single-character input is XORed with a fixed value; any other length is returned
	 * unchanged.
	 */
	private static char[] toCharArrayXor(String string) {
		char[] c = string.toCharArray();
		if (c.length == 1) {
			c[0] = (char) (c[0] ^ 0x0e);
		}
		return c;
	}

	/**
	 * XORs each char in place with one of five values chosen by index mod 5 (index 3 uses 0x58),
	 * then interns so equal results share one instance.
	 */
	private static String xorDecode(char[] c) {
		for (int i = 0, len = c.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 0x19);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 0x18);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 0x22);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 0x58);
				break;
			default:
				c[i] = (char) (c[i] ^ 0x0e);
			}
		}
		return new String(c).intern();
	}
}
