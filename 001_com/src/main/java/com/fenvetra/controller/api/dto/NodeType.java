/*
 * Config object whose equals and hashCode depend only on the inherited name, so instances with the
 * same name behave as one key in hash sets and maps. toString writes a prefix, unmasked once when
 * the class loads, before the name.
 */
package com.fenvetra.controller.api.dto;

public class NodeType extends AConfigObject {

    private static final String PREFIX;

    static {
        // the text is stored masked; it is unmasked once when the class loads
        char[] chars = "".toCharArray();
        // Unmasked by XOR with a key that repeats every five characters.
        int[] key = {46, 89, 69, 30, 1};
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
        if (obj instanceof NodeType) {
            NodeType that = (NodeType) obj;
            // A null name equals only another null name.
            if (that.getName() == null) {
                return getName() == null ? true : false;
            }
            if (!that.getName().equals(getName())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int hash = 17;
        // -1 stands in for a null name, giving 37*17-1 = 628 for a null-named instance.
        hash = 37 * hash + (getName() == null ? -1 : getName().hashCode());
        return hash;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(PREFIX).append(getName()).append("");
        return buf.toString();
    }

}
