/*
 * A string pair meant to act as a hash key. The XOR of both hashes is computed once, and equals
 * compares that value before the strings themselves.
 */
package com.fenvetra.ee.agent.util;

class StringPair
{
    String first;
    String second;
    private final int cachedHash;

    StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
        // Both strings must be non-null. XOR is symmetric, so ("a","b") and ("b","a") share a hash
        // but are not equal.
        this.cachedHash = (first.hashCode() ^ second.hashCode());
    }

    @Override
    public int hashCode()
    {
        return this.cachedHash;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean result = this == other;
        if ((!result) && ((other instanceof StringPair))) {
            StringPair o = (StringPair)other;

            result = (this.cachedHash == o.cachedHash) && (this.first.equals(o.first)) && (this.second.equals(o.second));
        }

        return result;
    }
}
