/*
 * Keeps one shared, lazily created DefaultCache whose keys and values are TemplateClass instances.
 * It passes an initial capacity of 10 and a limit of 20 to DefaultCache. Lookups build a key from
 * a class name alone. Because TemplateClass equality uses only the class name, that bare key
 * matches an entry stored under the same name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.util.DefaultCache;

class TemplateCache extends DefaultCache<TemplateClass, TemplateClass> {

	private static final int initialCapacity = 10;
	private static final int maxEntries = 20;
	private static final String cacheName = decode(""); 
	private static TemplateCache instance;

	// String constants are stored XOR-encoded with a five-step key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 46;
					break;
			}
			// Each char is XORed with the key chosen by its position mod 5, so index 7 uses the
			// case-2 key; running decode twice returns the input.
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Reads the field without locking; only callers that see null enter the synchronized
	 * createInstance, whose second check keeps a single instance.
	 */
	static TemplateCache currentTime() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	private synchronized static TemplateCache createInstance() {
		if (instance == null) {
			instance = new TemplateCache();
		}
		return instance;
	}
	
	private TemplateCache() {
		super(initialCapacity, maxEntries, cacheName);
	}
	

	
	/**
	 * The key carries no ClassNode and matches a cached entry only through equals and hashCode on
	 * the class name.
	 */
	TemplateClass loadTemplate(String className) {
		TemplateClass template = new TemplateClass(className);
		return get(template);
	
	}
}
