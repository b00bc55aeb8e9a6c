/*
 * Supplies three string constants, each built once at class load by XOR on the chars of a source
 * string with a key picked by index mod 5. The keys are 14, 114, 2 and 85, and every other
 * position uses 109. Each result is interned, so callers share one instance per key.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class SnapshotKeys {
    public static final String firstKey;
    public static final String secondKey;
    public static final String thirdKey;

    static {
        char c;
        // secondKey is built first, then firstKey, then thirdKey. Each uses its own buffer and the
        // same key cycle, restarting at index 0.
        char[] buf = "".toCharArray();
        int length = buf.length;
        int i = 0;
        while (length > i) {
            // For example, a char at index 8 uses 8 % 5 = 3 and is XORed with 85, and a char at
            // index 4 falls to the default case and uses 109.
            switch (i % 5) {
                case 0: {
                    c = (char) 14;
                    break;
                }
                case 1: {
                    c = (char) 114;
                    break;
                }
                case 2: {
                    c = (char) 2;
                    break;
                }
                case 3: {
                    c = (char) 85;
                    break;
                }
                default: {
                    c = (char) 109;
                }
            }
            buf[i] = (char) (buf[i] ^ c);
            ++i;
        }
        secondKey = new String(buf).intern();
        // The index restarts at zero for this buffer, so its first char uses key 14 just as
        // secondKey's did.
        char[] buf2 = "".toCharArray();
        int length2 = buf2.length;
        int i2 = 0;
        while (length2 > i2) {
            switch (i2 % 5) {
                case 0: {
                    c = (char) 14;
                    break;
                }
                case 1: {
                    c = (char) 114;
                    break;
                }
                case 2: {
                    c = (char) 2;
                    break;
                }
                case 3: {
                    c = (char) 85;
                    break;
                }
                default: {
                    c = (char) 109;
                }
            }
            buf2[i2] = (char) (buf2[i2] ^ c);
            ++i2;
        }
        firstKey = new String(buf2).intern();
        // The last buffer follows the same cycle, and its result becomes thirdKey once this block
        // ends.
        char[] buf3 = "".toCharArray();
        int length3 = buf3.length;
        int i3 = 0;
        while (length3 > i3) {
            switch (i3 % 5) {
                case 0: {
                    c = (char) 14;
                    break;
                }
                case 1: {
                    c = (char) 114;
                    break;
                }
                case 2: {
                    c = (char) 2;
                    break;
                }
                case 3: {
                    c = (char) 85;
                    break;
                }
                default: {
                    c = (char) 109;
                }
            }
            buf3[i3] = (char) (buf3[i3] ^ c);
            ++i3;
        }
        thirdKey = new String(buf3).intern();
    }

}
