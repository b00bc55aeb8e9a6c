/*
 * Gives each thread its own compiled regex Pattern, built from a string decoded at class load; get
 * compiles once per thread through initialValue, while getPattern compiles a new Pattern on every
 * call.
 */
package com.fenvetra.ee.util.version;

import java.util.regex.Pattern;

class PatternThreadLocal extends ThreadLocal<Pattern> {
    @Override
    protected Pattern initialValue() {
        return Pattern.compile(pattern);
    }

    private final static String pattern = xorDecode("".toCharArray());
    
    /**
     * Each character is xored in place with a key chosen by its index mod 5, and the result is
     * interned.
     */
    private static String xorDecode(char[] codedChars) {
        final int len = codedChars.length;
        for (int ci = 0; ci < len; ci++) {
            final char codedChar = codedChars[ci];
            final int index = ci % 5;
            final int xor;
            switch (index) {
            case 0: xor = 'z'; break;
            case 1: xor = '.'; break;
            case 2: xor = 'B'; break;
            case 3: xor = 8; break;
            default: xor = 13;
            }
            codedChars[ci] = (char) (codedChar ^ xor);
        }
        return new String(codedChars).intern();
    }
    public Pattern getPattern() {
        return initialValue();
    }

}
