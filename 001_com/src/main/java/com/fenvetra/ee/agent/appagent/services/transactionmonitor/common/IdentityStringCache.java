/*
 * Keeps one process-wide map from objects to strings, built as a BoundedConcurrentMap with the
 * IDENTITY_COMPARISONS option and a bound argument of 500. The static get and put pass straight to
 * that map. When debug logging is enabled, each call first logs the object's class, its identity
 * hash code and the map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import org.apache.log4j.Logger;

public class IdentityStringCache {
    private static com.fenvetra.ee.util.collections.BoundedCache<Object, String> identityCache;
    static Logger logger;
    /**
     * Entries 0 to 3 are used in the log messages, and entries 4 and 5 are passed to the map
     * constructor.
     */
    private static final String[] strings = {decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))};

    static {
        // This block comes after the strings initializer in the source, so strings[4] and
        // strings[5] are already filled when the map is built.
        identityCache = new com.fenvetra.ee.agent.util.BoundedConcurrentMap<Object, String>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS, 500, com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults.DEFAULT, strings[4], strings[5]);
        logger = Logger.getLogger(decode(toXorChars("")));
    }

    public static String get(Object theObject) {
        if (logger.isDebugEnabled()) {
            // The object's class is read only inside this branch, so a null argument throws here
            // only when debug logging is enabled.
            logger.trace(strings[0] + theObject.getClass() + "" + System.identityHashCode(theObject) + strings[1] + identityCache);
        }
        return identityCache.get(theObject);
    }

    public static void put(Object theObject, String theString) {
        if (logger.isDebugEnabled()) {
            logger.trace(strings[2] + theObject.getClass() + "" + System.identityHashCode(theObject) + strings[3] + theString + strings[1] + identityCache);
        }
        identityCache.put(theObject, theString);
    }

    /**
     * Only a one-character array is changed; any other length is returned as is, and decode then
     * processes the result.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xA);
        }

        return chars;
    }

    /**
     * Same scheme as the other key-cycling decoders: each char is XORed in place with a key chosen
     * by position mod 5, and the result is interned.
     */
    private static String decode(char[] chars) {
        int c = 0;
        while (chars.length > c) {
            char b = chars[c];

            char key = 10;
            switch (c % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 10;
            }

            chars[c] = (char) (b ^ key);
            ++c;
        }
        return new String(chars).intern();
    }
}
