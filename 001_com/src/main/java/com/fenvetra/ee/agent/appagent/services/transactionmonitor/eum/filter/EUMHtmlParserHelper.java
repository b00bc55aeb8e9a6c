package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

public class EUMHtmlParserHelper {

    /**
     * Compares the leading characters both arrays have (the length of the shorter one).
     */
    public static boolean arrayEquals(final char[] first, final char[] second) {
        final int length = Math.min(first.length, second.length);
        if (length == 0) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    public static char toCharLowerCase(final char c) {
        return Character.toLowerCase(c);
    }
}
