/*
 * Chooses a TransactionInfo2 implementation for a backend identity by scanning its naming options
 * and returns null if no option selects one. An option selects an implementation when its name
 * equals one of four constant table entries and its value equals strings[3]. The table and the
 * logger are built once, at class load, by running each constant through toChars and then decode.
 * The logger is shared with other classes in the package through getLogger.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class BackendNamingFactory {

    private static final Logger logger;
    public static boolean enabled;

    /**
     * Entries 0, 1, 2 and 4 are compared with option names, and entry 3 is the value that every
     * option must carry to take effect.
     */
    private static final String[] strings;

    static {

        String stringArr[] = new String[5];
        stringArr[0] = decode(toChars(""));
        stringArr[1] = decode(toChars(""));
        stringArr[2] = decode(toChars(""));
        stringArr[3] = decode(toChars(""));
        stringArr[4] = decode(toChars(""));

        strings = stringArr;

        // Built after the table, from its own constant, so the logger's name does not depend on
        // the table.
        logger = Logger.getLogger(decode(toChars("")));

    }

    /**
     * The last matching option in iteration order wins, because each match overwrites the previous
     * choice. Options that match no entry are skipped. getName() must not return null, since
     * equals is called on it, while safeEquals handles the value side.
     */
    public static TransactionInfo2 resolveNamingStrategy(BackendIdentityOption backendIdentity) {

        TransactionInfo2 transactionInfo2 = null;

        for (NameValuePair nvPair : backendIdentity.getNamingOptions()) {

            if (nvPair.getName().equals(strings[4]) &&
                StringUtils.safeEquals(nvPair.getValue(), strings[3])) {
                transactionInfo2 = new BackendIdentityAdapter(backendIdentity);
            } else if (nvPair.getName().equals(strings[0]) &&
                StringUtils.safeEquals(nvPair.getValue(), strings[3])) {
                transactionInfo2 = new CallTracer(backendIdentity);
            } else if (nvPair.getName().equals(strings[2]) &&
                StringUtils.safeEquals(nvPair.getValue(), strings[3])) {
                transactionInfo2 = new NamingRule(backendIdentity);
            } else if (nvPair.getName().equals(strings[1]) &&
                StringUtils.safeEquals(nvPair.getValue(), strings[3])) {
                transactionInfo2 = new QueryNamingStrategy(backendIdentity);
            }
        }

        // Null when getNamingOptions() is empty or no option matched.
        return transactionInfo2;
    }

    static Logger getLogger() {
        return logger;
    }
    
    /**
     * A one-character input is XORed with 44 before decode applies its index-0 key of 24. The net
     * effect on that character is XOR 52, since 44 ^ 24 = 52.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 44;
        }

        return chars;
    }

    // Reverses the XOR scrambling of the constant strings.
    private static String decode(char[] chars) {
        // Each character is XORed with a key picked by its index modulo 5 (24, 8, 118, 41, 44), so
        // index 7 uses 118. The array is changed in place, and the result is interned so equal
        // constants share one instance.
        int cnt = chars.length;
        for (int i = 0; cnt > i; i++) {

            char c = chars[i];
            int key;

            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 44;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
