/*
 * Mutable holder of an index and a nanosecond value, reused by iterators such as
 * LongArrayIterator. toString joins both values with two label strings built in the static block.
 */
package com.fenvetra.ee.agent.util;

public final class TimingSample
{
	public int count;
    public long nanos;

    @Override
    public String toString()
    {
        // strings[1] precedes count and strings[0] precedes nanos, the reverse of their array
        // order.
        return strings[1]  + count + strings[0] + nanos + "";
    }
    private static final String[] strings;
	static {
		// Both labels use the same XOR key cycle by index mod 5 (69, 18, 39, 28, 97) and are then
		// interned.
		String[] decodedStrings = new String[2];
		char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i) {
		   switch (i % 5) {
		   case 0:
			  chars[i] = (char)(chars[i] ^ 69);
			  continue;
		   case 1:
			  chars[i] = (char)(chars[i] ^ 18);
			  continue;
		   case 2:
			  chars[i] = (char)(chars[i] ^ 39);
			  continue;
		   case 3:
			  chars[i] = (char)(chars[i] ^ 28);
			  continue;
		   default:
			  chars[i] = (char)(chars[i] ^ 97);
		   }
		}
		decodedStrings[0] = (new String(chars)).intern();
		chars ="".toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
		   switch (i % 5) {
		   case 0:
			  chars[i] = (char)(chars[i] ^ 69);
			  continue;
		   case 1:
			  chars[i] = (char)(chars[i] ^ 18);
			  continue;
		   case 2:
			  chars[i] = (char)(chars[i] ^ 39);
			  continue;
		   case 3:
			  chars[i] = (char)(chars[i] ^ 28);
			  continue;
		   default:
			  chars[i] = (char)(chars[i] ^ 97);
		   }
		}
		decodedStrings[1] = (new String(chars)).intern();
		strings = decodedStrings;
	}

}
