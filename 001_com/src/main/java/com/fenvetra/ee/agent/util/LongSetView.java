/*
 * Mutable LongSet view over one Store, held in two final fields that the constructor sets to the
 * same object. Queries, size and iteration read that store, visits scan its present and keys
 * arrays, and flush and slotFor change it, so every other holder of the same Store sees those
 * changes.
 */
package com.fenvetra.ee.agent.util;

import java.util.Iterator;

public final class LongSetView extends LongSequence implements LongSet {
	private final Store bitSet;

	@Override
	public boolean containsKey(long key) {
		return bitSetAlias.containsKey(key);
	}

	@Override
	public <T extends LongVisitor> T filterValues(T visitor) {
		boolean k = Store.debugFlag;
		long[] keys = bitSet.keys;
		boolean[] values = bitSet.present;
		for (int i = 0; i < values.length; i++) {
			if (values[i]) {
				visitor.visit(keys[i]);
			}

			if (k) {
				break;
			}
		}

		return visitor;
	}

	@Override
	public <T extends LongMatcher> T filterValues(T matcher) {
		boolean k = Store.debugFlag;
		long[] keys = bitSet.keys;
		boolean[] values = bitSet.present;
		for (int i = 0; i < values.length; i++) {
			if (values[i] && !matcher.matches(keys[i])) {

				break;
			}
			if (k) {
				break;
			}
		}
		return matcher;
	}

	@Override
	public boolean isEmpty() {
		return bitSet.isEmpty();
	}

	@Override
	public Iterator<TimingSample> iterator() {
		return new EntryIterator(bitSetAlias);
	}

	final Store bitSetAlias;

	public LongSetView(Store backingSet) {
		this.bitSetAlias = backingSet;
		this.bitSet = backingSet;
	}

	@Override
	public int size() {
		return bitSet.size();
	}

	@Override
	public void flush() {
		// Clears the shared backing store itself, not a copy.
		bitSet.clear();
	}

	@Override
	public int countMatching(LongMatcher matcher) {
		return bitSet.count(matcher);
	}

	/**
	 * Removes the key and reports how many were removed: with 5 stored, slotFor(5) returns 1 and a
	 * second call returns 0.
	 */
	@Override
	public int slotFor(long key) {
		if (bitSet.containsKey(key)) {
			bitSet.remove(key);
			return 1;
		} else {
			return 0;
		}
	}
}
