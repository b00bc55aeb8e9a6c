/*
 * Wraps a bounded concurrent map from string keys to string arrays, sized from the context's
 * maximum entry point count. It also registers a BoundedCollectionObserver for that map with the
 * same context. Callers read and write through getEntries, which returns the live map itself.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

/**
 * Bounded cache of string arrays keyed by string. Its capacity is taken from the
 * given context, which is also handed an observer for the cache.
 */
public class StringArrayCache {
	
	private static final String[] encodedStrings;
	static {
		// Two strings are built with a repeating five-key XOR. Note that index 1 is passed before
		// index 0 in the map's constructor.
		String[] strings = new String[2];
		char[] chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i ++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] ^= key;
		}
		strings[0] = new String(chars).intern();

		char[] chars2 = "".toCharArray();
		for (int i = 0, length = chars2.length; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 53;
					break;
			}
			chars2[i] ^= key;
		}
		strings[1] = new String(chars2).intern();
		encodedStrings = strings;
	}
	
	private final TrackedConcurrentMap<String, String[]> cache;
	
	public StringArrayCache(AgentContext2 context) {
		int maxEntrypointCount = context.getMaxEntryPointCount();
		// The map has to exist before the observer is built, because the observer is given this
		// very map.
		cache = new BoundedMap2<String, String[]>(maxEntrypointCount, encodedStrings[1], encodedStrings[0], context);
		context.addObserver(new BoundedCollectionObserver(cache));
	}

	public TrackedConcurrentMap<String, String[]> getEntries() {
		// Returns the field itself, so changes made through it reach the map that the observer
		// watches.
		return cache;
	}
}
