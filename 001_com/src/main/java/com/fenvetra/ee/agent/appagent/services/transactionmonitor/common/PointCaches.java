/*
 * Holds two BoundedConcurrentMap caches keyed by arbitrary objects: one maps a key to an
 * ExitCallEntry, the other maps a key to a TransactionRuleDefinition. Both are configured with
 * WEAK keys, STRONG values, the IDENTITY_COMPARISONS option and a bound of 10000. Each instance
 * owns its own pair of caches, since the fields are not static. The put and remove methods pass
 * straight through to the matching cache.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.Option;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType;

import java.util.EnumSet;

public class PointCaches {
	
	private static final String[] encodedStrings;
	static {
		// Three strings are built by the same repeating five-key XOR loop. Index 0 is given to
		// both caches, while indexes 1 and 2 each go to only one of them.
		String[] strings = new String[3];
		char[] chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 61;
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
					key = 27;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 61;
					break;
			}
			chars2[i] ^= key;
		}
		strings[1] = new String(chars2).intern();

		char[] chars3 = "".toCharArray();
		for (int i = 0, length = chars3.length; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 61;
					break;
			}
			chars3[i] ^= key;
		}
		strings[2] = new String(chars3).intern();
		encodedStrings = strings;
	}
	
	/**
	 * The arguments 16, 0.75F and 16 precede the reference settings. The entry-point cache takes
	 * encodedStrings[2] as its last argument, where the exit-point cache takes encodedStrings[1].
	 */
	com.fenvetra.ee.util.collections.BoundedCache<Object, ExitCallEntry> entryPointCache = new BoundedConcurrentMap<Object, ExitCallEntry>(16, 0.75F, 16, 
    		ConcurrentReferenceHashMap.ReferenceType.WEAK, ConcurrentReferenceHashMap.ReferenceType.STRONG, 
    		EnumSet.of(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS), 
    		10000, BoundedCollectionDefaults.DEFAULT, encodedStrings[0], encodedStrings[2]);
	 
    com.fenvetra.ee.util.collections.BoundedCache<Object, TransactionRuleDefinition> exitPointCache = new BoundedConcurrentMap<Object, TransactionRuleDefinition>(16, 0.75F, 16, 
    		ConcurrentReferenceHashMap.ReferenceType.WEAK, ConcurrentReferenceHashMap.ReferenceType.STRONG, 
    		EnumSet.of(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS), 
    		10000, BoundedCollectionDefaults.DEFAULT, encodedStrings[0], encodedStrings[1]);

	public ExitCallEntry putEntryPoint(Object key, ExitCallEntry value) {
		// Returns whatever the cache's put returns, whereas putExitPoint discards that result.
		return entryPointCache.put(key, value);
    }
	
	public ExitCallEntry removeEntryPoint(Object key) {
		return entryPointCache.remove(key);
    }

	public void putExitPoint(Object key, TransactionRuleDefinition value) {
		exitPointCache.put(key, value);
    }
	
	public TransactionRuleDefinition removeExitPoint(Object key) {
		return takeExitPoint(key, true);
    }
	
	/**
	 * With remove set to true the entry is taken out of the cache, and with false it is read and
	 * left in place. removeExitPoint is simply the true case.
	 */
	public TransactionRuleDefinition takeExitPoint(Object key, boolean remove) {
		if (remove) {
        	return exitPointCache.remove(key);
        } else {
        	return exitPointCache.get(key);
        }
	}

}
