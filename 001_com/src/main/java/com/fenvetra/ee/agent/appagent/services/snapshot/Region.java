/*
 * Holds a final rectangle-like value tied to an ApiExposed owner: left, top, width and height,
 * plus two values derived once in the constructor. copy() produces a new Region from the four
 * inputs with the same owner. toString() lists all six numbers between labels held in a static
 * array filled at class load.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

class Region {
    /**
     * Passed on to copies; nothing in this class reads it.
     */
    final ApiExposed owner;
    final int left;
    final int top;
    final int width;
    final int height;
    /**
     * Right edge, left plus width. There is no matching bottom field, so height affects only
     * weight.
     */
    final int right;
    /**
     * Sum of the two products; for left 2, top 3, width 4 and height 5 this gives 6 + 20 = 26. int
     * arithmetic wraps on overflow for large inputs.
     */
    final int weight;
    private static final String[] strings;

    /**
     * The derived fields are computed only here, so every Region, copies included, has right and
     * weight consistent with its inputs.
     */
    Region(ApiExposed owner, int left, int top, int width, int height) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.right = left + width;
        this.weight = left * top + width * height;
    }

    /**
     * Recomputes right and weight rather than taking them from this object; the values match
     * because the inputs are the same.
     */
    public Region copy() {
        return new Region(this.owner, this.left, this.top, this.width, this.height);
    }

    @Override
    public String toString() {
        // Label order is strings[2], [3], [4], [5], [1] and [0], ending with a closing brace.
        // Changing an index reorders the labels without moving the values.
        return strings[2] + this.left + strings[3] + this.top + strings[4] + this.width + strings[5] + this.height + strings[1] + this.right + strings[0] + this.weight + '}';
    }

    // XOR-decodes the string constants used by toString()
    static {
        // Builds six labels one after another with the same key cycle, 22, 1, 93, 22 and 22 by
        // position modulo 5.
        String[] decoded = new String[6];
        int index = 0;
        char[] chars = "".toCharArray();
        int length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 22;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[0] = new String(chars).intern();
        // Each string's position counter restarts at 0, so a character's key depends on its place
        // within its own string.
        index = 0;
        chars = "".toCharArray();
        length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 22;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[1] = new String(chars).intern();
        index = 0;
        chars = "".toCharArray();
        length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 22;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[2] = new String(chars).intern();
        index = 0;
        chars = "".toCharArray();
        length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 22;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[3] = new String(chars).intern();
        index = 0;
        chars = "".toCharArray();
        length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 22;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[4] = new String(chars).intern();
        index = 0;
        chars = "".toCharArray();
        length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 22;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[5] = new String(chars).intern();
        // Assigned once all six entries are set.
        strings = decoded;
    }
}
