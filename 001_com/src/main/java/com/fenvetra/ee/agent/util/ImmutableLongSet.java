/*
 * Read-only view over a Store's parallel present and keys arrays. Lookups and visits scan every
 * slot in order and count a slot only when its present flag is set. The mutating and counting
 * operations throw UnsupportedOperationException. Other classes create it through the
 * package-private constructor that takes a ConstructorMarker, since the one-argument constructor
 * is private.
 */
package com.fenvetra.ee.agent.util;

import java.util.Iterator;

final class ImmutableLongSet extends LongSequence {
	final Store bits;

	private ImmutableLongSet(Store bitmap) {
		bits = bitmap;
	}

	@Override
	public int size() {
		return bits.size();
	}

	@Override
	public boolean isEmpty() {
		return bits.isEmpty();
	}

	/**
	 * Linear scan, so cost grows with the array length rather than the number of stored keys;
	 * slots whose present flag is false are ignored even if their key matches.
	 */
	@Override
	public boolean containsKey(long key) {
		boolean k = Store.debugFlag;
		boolean[] present = bits.present;
		long[] keys = bits.keys;
		for (int i = 0; i < present.length; i++) {
			if (present[i] && (key == keys[i])) {
				return true;
			}
			if (k) {
				break;
			}
		}
		return false;
	}

	@Override
	public <T extends LongVisitor> T filterValues(T visitor) {
		boolean k = Store.debugFlag;
		boolean[] present = bits.present;
		long[] keys = bits.keys;
		for (int i = 0; i < present.length; i++) {
			if (present[i]) {
				visitor.visit(keys[i]);
			}
			if (k) {
				break;
			}
		}
		return visitor;
	}

	/**
	 * Stops at the first present key the matcher rejects; the matcher is returned so the caller
	 * can read whatever state it gathered.
	 */
	@Override
	public <T extends LongMatcher> T filterValues(T matcher) {
		boolean k = Store.debugFlag;
		boolean[] present = bits.present;
		long[] keys = bits.keys;
		for (int i = 0; i < present.length; i++) {
			if (present[i] && !matcher.matches(keys[i])) {

				break;
			}
			if (k) {
				break;
			}
		}
		return matcher;
	}

	@Override
	public Iterator<TimingSample> iterator() {
		return new BitmapIterator(bits);
	}

	@Override
	public int slotFor(long key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int countMatching(LongMatcher matcher) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void flush() {
		throw new UnsupportedOperationException();
	}

	ImmutableLongSet(Store bitmap, ConstructorMarker marker) {
		this(bitmap);
	}
}
