/*
 * Config object compared and hashed by its inherited name alone, like NodeType; toString puts a
 * prefix, unmasked at class load, before the name.
 */
package com.fenvetra.controller.api.dto;

public class OSType extends AConfigObject {

    private static final String PREFIX;

    static {
        // the text is stored masked; it is unmasked once when the class loads
        char[] chars = "".toCharArray();
        // Each char is XORed with key[i % 5] to unmask the prefix.
        int[] key = {28, 94, 127, 98, 104};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        PREFIX = new String(chars).intern();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof OSType) {
            OSType that = (OSType) obj;
            // Null names are equal only to each other.
            if (that.getName() == null) {
                return getName() == null ? true : false;
            }
            // Any other name difference falls through to false.
            if (that.getName().equals(getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // Same 17/37 scheme, with -1 for a null name, so equal names give equal hashes.
        hash = 37 * hash + (getName() == null ? -1 : getName().hashCode());
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(PREFIX).append(getName()).append("");
        return buf.toString();
    }

}
