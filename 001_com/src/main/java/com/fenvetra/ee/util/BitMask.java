/*
 * Static helpers that test, set or clear one bit of a short by shifting 1 left by the index and
 * masking with OR, AND or AND-NOT.
 */
package com.fenvetra.ee.util;

public class BitMask {

	public static boolean isBitSet(short bitVector, short bitIndex) {
	  return ((bitVector & (1L << bitIndex)) != 0);
	}

	public static short setBit(short bitVector, short bitIndex) {
	  return (short) (bitVector | (1 << bitIndex));
	}

	public static short clearBit(short bitVector, short bitIndex) {
	  return (short) (bitVector & ~(1 << bitIndex));
	}

}
