/*
 * Represents a SourceFile-type class attribute that holds an optional name and file name. Hashing
 * and equality are built from the type and both strings, so registry sets can tell when a class's
 * source file details differ between parses.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import com.fenvetra.ee.util.StringUtils;

public class SourceFileAttribute extends ClassAttribute
{
    private final String name;
    private final String fileName;
    /**
     * Set once in the constructor from the type ordinal and both strings.
     */
    private int hash;
    /**
     * Three display texts used by toString, filled once by the static block.
     */
    private static final String[] strings;

    SourceFileAttribute(String name, String fileName)
    {
        this.name = name;
        this.fileName = fileName;
        // XOR makes the hash blind to order: swapping name and fileName gives the same hash. Equal
        // strings also cancel, so name "A" with fileName "A" (hashCode 65 each) leaves just the
        // ordinal, since 65 ^ 65 = 0.
        this.hash = ClassAttribute.AttributeType.SourceFile.ordinal();
        if (name != null)
            this.hash ^= name.hashCode();
        if (fileName != null)
            this.hash ^= fileName.hashCode();
    }

    @Override
    public ClassAttribute.AttributeType getAttributeType()
    {
        return ClassAttribute.AttributeType.SourceFile;
    }

    @Override
    public int hashCode()
    {
        return this.hash;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean same = this == other;
        if ((!same) && (other != null) && (getClass() == other.getClass()))
        {
            SourceFileAttribute attribute = (SourceFileAttribute)other;
            // Fields are compared one by one, so a swapped name and fileName, which share a hash,
            // are still told apart.
            same = (this.hash == attribute.hash) && (StringUtils.equalsNullSafe(this.name, attribute.name)) && (StringUtils.equalsNullSafe(this.fileName, attribute.fileName));
        }
        return same;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Each non-null part adds its own label and value; an attribute with both strings null
        // prints only the leading text.
        builder.append(strings[0]);
        if (this.name != null)
            builder.append(strings[1]).append(this.name).append("");
        if (this.fileName != null)
            builder.append(strings[2]).append(this.fileName).append("");
        return builder.toString();
    }

    // Decodes the XOR-masked string table when the class is loaded.
    static
    {
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 15;
                break;
            case 1:
                key = 127;
                break;
            case 2:
                key = 104;
                break;
            case 3:
                key = 56;
                break;
            default:
                key = 108;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 15;
                break;
            case 1:
                key = 127;
                break;
            case 2:
                key = 104;
                break;
            case 3:
                key = 56;
                break;
            default:
                key = 108;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 15;
                break;
            case 1:
                key = 127;
                break;
            case 2:
                key = 104;
                break;
            case 3:
                key = 56;
                break;
            default:
                key = 108;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[2] = new String(chars).intern();

        strings = decoded;
    }
}
