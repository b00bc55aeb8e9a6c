package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/**
 *
 * Over writes the equals and hash code method so as to use the name only
 */

class StringPairKey {

    private String name;
    private String qualifier;
    // Placed between name and qualifier in toString
    private static final String separator = xorStr("");

    StringPairKey(String name, String qualifier) {
        this.name = name;
        this.qualifier = qualifier;
    }

    public String getName() {
        return name;
    }

    public String getQualifier() {
        return qualifier;
    }

    @Override
    public String toString() {
        return name + separator + qualifier;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof StringPairKey) {
            StringPairKey key = (StringPairKey) other;
            return name.equals(key.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    // Decodes an obfuscated string constant.
    private static String xorStr(String input) {
        char[] characters = input.toCharArray();
        String retVal;
        char key[] = new char[]{93, 107, 2, 39, 28};
        for (int ii = 0, n = characters.length; ii < n; ++ii) {
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
