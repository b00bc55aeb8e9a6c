/*
 * Assigns integer ids to exit-point names and maps them back, normally through the one shared
 * INSTANCE. idFor hands out ids from a shared counter in the order names are first seen and
 * records each pairing in two maps, one per direction. nameFor reads the reverse map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class ExitPointIdRegistry {
	private static final Logger LOG;
	private static final ExitPointIdRegistry INSTANCE;
	private static final String[] strings;
	private final ConcurrentInteger counter;
	private final TrackedConcurrentMap<String, BatchCounter> nameToId;
	private final TrackedConcurrentMap<BatchCounter, String> idToName;

	static {
		strings = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")) };
	}

	static {
		LOG = Logger.getLogger(decodeString(toCharArray("")));
		// The constructor reads strings, so this must follow the block above; static initializers
		// run in textual order.
		INSTANCE = new ExitPointIdRegistry();
	}

	public ExitPointIdRegistry() {
		counter = new ConcurrentInteger();
		nameToId = new BoundedMap2<String, BatchCounter>(EnumUtil.constantCount(TransactionExitPointType.class),
				strings[0], strings[1]);
		idToName = new BoundedMap2<BatchCounter, String>(EnumUtil.constantCount(TransactionExitPointType.class),
				strings[0], strings[2]);
	}

	public static ExitPointIdRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the stored id for name, otherwise takes the next counter value and publishes it with
	 * putIfAbsent so concurrent callers settle on one id. With counter at 3, the first new name
	 * gets 3 and leaves 4; a thread losing the race for that name decrements and returns the
	 * winner's id.
	 */
	public int idFor(String name) {
		BatchCounter c = nameToId.get(name);
		if (c != null) {
			return c.getValue();
		}
		c = new BatchCounter(counter.getAndIncrement());
		BatchCounter oldValue = nameToId.putIfAbsent(name, c);
		if (oldValue == null) {
			LOG.info(strings[3] + c + strings[4] + name);
			// Only the thread whose putIfAbsent won adds the reverse entry, so each handed-out id
			// maps back to one name.
			idToName.put(c, name);
			return c.getValue();
		} else {
			counter.decrementAndGet(); // undo the increment
			return oldValue.getValue();
		}
	}

	/**
	 * Finds an entry only if a BatchCounter built from id matches the key stored by idFor.
	 */
	public String nameFor(int id) {
		return idToName.get(new BatchCounter(id));
	}

	/**
	 * XORs each character with one of five keys chosen by index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] prods) {
		for (int i = 0, length = prods.length; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 35;
				break;
			}
			prods[i] = (char) (prods[i] ^ key);
		}
		return new String(prods).intern();
	}

	private static char[] toCharArray(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ 35);
		return result;
	}
}
