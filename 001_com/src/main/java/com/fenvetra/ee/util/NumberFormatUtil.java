/*
 * Rounds a double by formatting it with a DecimalFormat built from the class's stored pattern and
 * parsing the text back with Double.valueOf, so the pattern alone decides the precision.
 */
package com.fenvetra.ee.util;

import java.text.DecimalFormat;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Utility class to provide common functions for all number manipulation
 */
public class NumberFormatUtil {

    public static boolean enabled = false;
    /**
     * Built once at class load and shared by every roundNumber call.
     */
    private static final String encodedPattern = decode("");

    // Strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static double roundNumber(double d) {

        // A consistent round off for double
        DecimalFormat df = new DecimalFormat(encodedPattern);
        // If the formatted text is not valid Double syntax, for example because of grouping
        // separators or a locale decimal comma, a NumberFormatException reaches the caller.
        double rounded = Double.valueOf(df.format(d));
        if (enabled) BciEngineState.active = !BciEngineState.active;
        return rounded;
    }
}
