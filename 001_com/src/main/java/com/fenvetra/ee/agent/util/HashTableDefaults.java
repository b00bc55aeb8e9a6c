/*
 * Holds capacity arithmetic and shared constants for power-of-two hash tables. Requested sizes are
 * clamped to between 4 and 2^30 and rounded to a power of two. Doubling is checked for overflow. A
 * hash seed array is built once when the class loads.
 */
package com.fenvetra.ee.agent.util;

final class HashTableDefaults
{
  /**
   * 2^30 is the largest power of two a positive int can hold.
   */
  static final int MAX_CAPACITY = 1073741824;
  static final int MIN_CAPACITY = 4;
  static final int DEFAULT_CAPACITY = 16;
  static final float LOAD_FACTOR = 0.75F;
  

  /**
   * Requests above 2^30 are capped at 2^30. Otherwise the result is LongBitUtil.nextPowerOfTwo of
   * the request, but never below 4, so 0 or 1 yields 4.
   */
  static int computeCapacity(int requestedCapacity)
  {
    if (requestedCapacity > 1073741824) {
      return 1073741824;
    }
    return Math.max(4, LongBitUtil.nextPowerOfTwo(requestedCapacity));
  }
  
  static final boolean assertionsDisabled = !HashTableDefaults.class.desiredAssertionStatus();
  private static final String[] messages = { decodeXor("".toCharArray()), decodeXor("".toCharArray()) };
  
  /**
   * Computed once at class initialization and shared by every user of this class.
   */
  static final int[] hashSeed = new HashSeedFactory().call();
  
  static int doubleCapacity(int capacity)
  {
    // Runs only when assertions are enabled, and requires a positive power of two (bitCount of 1).
    if (!assertionsDisabled && ((capacity <= 0) || (Long.bitCount(capacity) != 1))) {
      throw new AssertionError(messages[0]);
    }
    
    // A capacity of 1 is raised to 2 first, so the result is at least 4: 1 becomes 2, then 4.
    if (capacity < 2) {
      capacity = 2;
    }
    
    int newCap = capacity << 1;
    // Shifting 2^30 left gives Integer.MIN_VALUE, which is negative, so doubling the maximum
    // throws here.
    if (newCap < 0) {
      throw new RuntimeException(messages[1]);
    }
    
    return newCap;
  }
  
  /**
   * Rewrites the array in place, XOR-ing each char with one of five constants chosen by index mod
   * 5, and returns the interned string.
   */
  private static String decodeXor(char[] chars) {
    int len1 = chars.length;int len = len1;
    for (int i = 0; i < len; i++) {
      char c = chars[i];
      switch (i % 5) {
      case 0: 
        c = (char)(c ^ 0x78);
        break;
      case 1: 
        c = (char)(c ^ 0x50);
        break;
      case 2: 
        c = (char)(c ^ 0x70);
        break;
      case 3: 
        c = (char)(c ^ 0x44);
        break;
      default: 
        c = (char)(c ^ 0x20);
      }
      chars[i] = c;
    }
    
    return new String(chars).intern();
  }
}
