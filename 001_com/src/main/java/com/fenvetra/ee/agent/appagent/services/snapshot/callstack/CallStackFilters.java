/*
 * Static lookup tables used by CallStackSettings: two sets tested together by matchesEntry,
 * entryPrefixes for the standard prefix check, and internalPrefixes for the exclusion check in
 * extended mode. Every value is built once during class initialization through the two private
 * helpers below.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the class, method and prefix filters used for call stacks.
 */
class CallStackFilters {
    static final String PACKAGE_PREFIX = xorToString(xorToChars(""));
    static final String BASE_PREFIX = xorToString(xorToChars(""));

    /**
     * HashSet drops equal strings, so a repeated value adds no second entry; the capacities are
     * only starting sizes, and the sets grow as the static block fills them.
     */
    static final Set<String> exemptClasses = new HashSet<String>(2);
    static final Set<String> exemptMethods = new HashSet<String>(3);
    
    static{
        exemptClasses.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
        exemptClasses.add(xorToString(xorToChars("")));
        exemptMethods.add(xorToString(xorToChars("")));
    }
   

    /**
     * Static fields initialize in textual order, so PACKAGE_PREFIX must stay declared above this
     * line or the array would hold null.
     */
    static final String[] entryPrefixes = new String[]{ PACKAGE_PREFIX, xorToString(xorToChars("")) };
    
    static final String[] internalPrefixes = new String[]{ xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")) };


    private static char[] xorToChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 33);
        return chars;
    }

    /**
     * Uses the same position-keyed XOR as the configurator's helper, but with its own keys, so the
     * helpers of the two classes are not interchangeable.
     */
    private static String xorToString(char[] chars) {
        char[] valueOfChars = chars;
        int charsLength = valueOfChars.length;
        for (int i = 0; charsLength > i; i++) {
            char[] cArr = valueOfChars;
            int i2 = i;
            cArr[i2] = (char) (cArr[i2] ^ (i % 5 != 3 ? i % 5 != 2 ? i % 5 != 1 ? i % 5 != 0 ? 33 : 85 : 59 : 42 : 19));
        }
        String valueOfString = String.valueOf(valueOfChars);
        return valueOfString.intern();
    }
    
}
