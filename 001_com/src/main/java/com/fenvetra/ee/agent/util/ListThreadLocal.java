/*
 * A ThreadLocalCleaner whose value starts, in each thread, as its own new empty ArrayList of
 * ChainedHashMap.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.ChainedHashMap;

import java.util.ArrayList;
import java.util.List;

class ListThreadLocal extends ThreadLocalCleaner<List<ChainedHashMap>> {
	/**
	 * @see java.lang.ThreadLocal#initialValue()
	 */
	@Override
	protected List<ChainedHashMap> initialValue() {
        return new ArrayList<ChainedHashMap>();
	}

}
