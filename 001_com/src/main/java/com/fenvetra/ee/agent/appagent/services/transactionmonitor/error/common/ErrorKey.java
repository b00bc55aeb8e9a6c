/*
 * Identity wrapper around one string, used to group errors by name. Two keys are equal exactly
 * when their strings are equal, and the hash is the string's hash, so the keys behave consistently
 * as map or set entries.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public class ErrorKey
        implements Identity {

    String key;

    /**
     * Filled once by the static block and read only through s(index) when toString assembles its
     * text.
     */
    private static final String[] strings = new String[2];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
    }

    public ErrorKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        ErrorKey errorKey = (ErrorKey) o;

        if (!key.equals(errorKey.key)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(s(1));
        // The output is the stored string at index 1, then the one at index 0, then the key, an
        // apostrophe and a closing bracket.
        sb.append(s(0)).append(key).append('\'');
        sb.append(']');
        return sb.toString();
    }

    private static String s(int index) {
        return strings[index];
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The index modulo 5 picks the mask, so positions 0, 5 and 10 share one mask, and
            // position 7 uses the same mask as position 2.
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
