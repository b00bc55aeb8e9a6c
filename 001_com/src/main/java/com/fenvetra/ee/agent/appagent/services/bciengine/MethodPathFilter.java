/*
 * RuleMatcher2 that accepts a call when the class name reported by its ExitCallResult equals one
 * fixed path. Both the dotted and the slashed form of the reported name are compared, so the path
 * may be given in either form. Equality and hash code depend only on the path, so equal filters
 * collapse to one entry in hash-based collections.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class MethodPathFilter extends RuleMatcher2
{
    private static final String[] STRINGS = { decode(""), decode("") };

    private final String path;

    public MethodPathFilter(String path)
    {
        // Rejecting null here lets equals, hashCode and matches use the path without checks.
        if (path == null)
            throw new IllegalArgumentException(STRINGS[0]);
        this.path = path;
    }

    @Override
    public boolean matches(ClassRef ref, ClassHolder gi, ExitCallResult exitCall)
    {
        // Only the exit call is consulted; the class reference and holder are ignored.
        String str = exitCall.getClassName();

        return (this.path.equals(ClassDescriptor.toDottedName(str))) || (this.path.equals(ClassDescriptor.toSlashedName(str)));
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj != null) && ((obj instanceof MethodPathFilter)))
        {
            return ((MethodPathFilter)obj).path.equals(this.path);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // The constant only offsets the hash of the path, so equal paths still give equal hashes.
        return 17 * 37 + this.path.hashCode();
    }

    @Override
    public String toString()
    {
        return STRINGS[1] + this.path;
    }

    // XOR-decodes an obfuscated string literal with a five-character key.
    private static String decode(String encoded)
    {
        // Works on the copy that toCharArray returns, with the key sequence repeating every five
        // characters; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
