/*
 * Holds a label with an optional integer index and float ratio, where -1 and -0.1F mark values not
 * supplied; describe and toString join these fields with separator strings that restoreString
 * builds once when the class loads.
 */
package com.fenvetra.ee.agent.util;

public class ConfigValue {
    String label;
    int index;
    float ratio;

    // XOR key for the encoded strings below, applied per character (modulo 5)
    static final char[] keys = new char[]{
            (char) ('%'), (char) ('F'), (char) ('\021'), (char) ('c'), (char) ('U')};

    /**
     * Built during static initialization after keys, which restoreString reads, so keys must stay
     * declared above this array.
     */
    private static final String[] strings = new String[]{
            restoreString("".toCharArray()), // 0
            restoreString("".toCharArray()), // 1
            restoreString("".toCharArray()), // 2
            restoreString("".toCharArray())  // 3
    };

    public ConfigValue(String label) {
        this.index = -1;
        this.ratio = -0.1F;
        this.label = label;
    }

    public ConfigValue(String label, int index) {
        this.index = -1;
        this.ratio = -0.1F;
        this.label = label;
        this.index = index;
    }

    public ConfigValue(String label, float ratio) {
        this.index = -1;
        this.ratio = -0.1F;
        this.label = label;
        this.ratio = ratio;
    }

    public String describe() {
        return label + strings[1] + index + strings[3] + ratio + strings[2];
    }

    public String toString() {
        return strings[0] + label + "";
    }


    /**
     * XORs each character in place with keys[i % 5], so the sixth character (i = 5) uses keys[0]
     * again, and returns the interned result.
     */
    private static String restoreString(char[] enclosure) {
        for (int i = 0; i < enclosure.length; i++)
            enclosure[i] = (char) (enclosure[i] ^ keys[(i % 5)]);
        return new String(enclosure).intern();
    }
}
