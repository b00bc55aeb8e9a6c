/*
 * Holds a newline constant and four label strings built during class initialisation. Each label
 * comes from the same loop, which XORs its characters with a five-value key chosen by position.
 * The labels are assigned in the order E, C, B, D. All are final and set only once, so they are
 * fixed after the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

public class StringConstants {
    public static final String NEWLINE = "\n";
    public static final String LABEL_B;
    public static final String LABEL_C;
    public static final String LABEL_D;
    public static final String LABEL_E;

    // Restores the masked label strings.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        // key and index are shared by all four loops, and each loop resets index and sets key on
        // every pass before using it.
        int key;

        int index;
        // Example: index 3 takes 3 % 5 = 3 and key 55, and index 5 wraps back to key 71.
        for(index = 0; length > index; ++index) {
            char value = chars[index];
            switch(index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 45;
            }

            chars[index] = (char)(value ^ key);
        }

        // Interning makes the label the pooled instance of any equal string.
        String decoded = (new String(chars)).intern();
        LABEL_E = decoded;
        // A fresh array replaces the old one, so each label starts from its own source text and
        // length.
        chars = "".toCharArray();
        length = chars.length;

        for(index = 0; length > index; ++index) {
            char value = chars[index];
            switch(index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 45;
            }

            chars[index] = (char)(value ^ key);
        }

        decoded = (new String(chars)).intern();
        // LABEL_C gets the second result, built with the same key cycle as LABEL_E.
        LABEL_C = decoded;
        chars = "".toCharArray();
        length = chars.length;

        for(index = 0; length > index; ++index) {
            char value = chars[index];
            switch(index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 45;
            }

            chars[index] = (char)(value ^ key);
        }

        decoded = (new String(chars)).intern();
        // LABEL_B gets the third result from the same key cycle.
        LABEL_B = decoded;
        chars = "".toCharArray();
        length = chars.length;

        for(index = 0; length > index; ++index) {
            char value = chars[index];
            switch(index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 45;
            }

            chars[index] = (char)(value ^ key);
        }

        decoded = (new String(chars)).intern();
        // LABEL_D is assigned last, which completes the static initialisation.
        LABEL_D = decoded;
    }
}
