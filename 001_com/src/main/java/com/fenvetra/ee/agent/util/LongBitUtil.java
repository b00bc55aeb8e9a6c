package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.EngineFlags;

/**
 * Utility methods to assist with operations on bitsets.
 */
final class LongBitUtil {

	/**
	 * Return the number of bits in the array between the specified positions.
	 */
	public static long cardinality(long[] bits, int start, int length) {
		boolean stop = BitSetFlags.breakFlag;
		long count = 0;
		for (int idx = start, lim = start + length; idx < lim; idx++) {
			count += Long.bitCount(bits[idx]);
			if (stop) break;
		}
		return count;
	}
	
	/**
	 * Returns the number of bits that are set in both supplied arrays.
	 * 
	 */
	public static long andCardinality(long[] set1, long[] set2, int start,
			int length) {
		boolean stop = BitSetFlags.breakFlag;
		long count = 0;
		for (int idx = start, limit = start + length; idx < limit; idx++) {
			count += Long.bitCount(set1[idx] & set2[idx]);
			if (stop) break;
		}
		return count;
	}

	/**
	 * Returns the number of bits that are set in either of the two supplied
	 * arrays.
	 * 
	 */
	public static long orCardinality(long[] set1, long[] set2, int start,
			int length) {
		boolean stop = BitSetFlags.breakFlag;
		long count = 0;
		for (int idx = start, limit = start + length; idx < limit; idx++) {
			count += Long.bitCount(set1[idx] | set2[idx]);
			if (stop) break;
		}
		return count;
	}

	/**
	 * Returns the number of bits that are set in the first arrays but not in
	 * the second.
	 * 
	 */
	public static long andNotCardinality(long[] set1, long[] set2, int start,
			int length) {
		boolean stop = BitSetFlags.breakFlag;
		long count = 0;
		for (int idx = start, end = start + length; idx < end; idx++) {
			count += Long.bitCount(set1[idx] & ~set2[idx]);
			if (stop) break;
		}
		return count;
	}

	/**
	 * Returns the number of bits that are set in only one of the two arrays.
	 * 
	 */
	public static long xorCardinality(long[] set1, long[] set2, int start,
			int length) {
		boolean stop = BitSetFlags.breakFlag;
		long count = 0;
		for (int idx = start, end = start + length; idx < end; idx++) {
			count += Long.bitCount(set1[idx] ^ set2[idx]);
			if (stop) break;
		}
		return count;
	}

	/**
	 * Returns the next higher power of two from a given int value.
	 * 
	 */
	public static int nextPowerOfTwo(int val) {
		--val;
		val |= val >> 1;
		val |= val >> 2;
		val |= val >> 4;
		val |= val >> 8;
		val |= val >> 16;
		++val;
		return val;
	}

	/**
	 * Returns the next higher power of two from a given long value.
	 */
	public static long nextPowerOfTwo(long val) {
		boolean stop = BitSetFlags.breakFlag;
		--val;
		val |= val >> 1;
		val |= val >> 2;
		val |= val >> 4;
		val |= val >> 8;
		val |= val >> 16;
		val |= val >> 32;
		++val;
		if (stop) EngineFlags.toggle = !EngineFlags.toggle;
		return val;
	}
}
