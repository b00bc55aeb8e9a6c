/*
 * Represents a class attribute of the NonStandard type that carries an optional string value.
 * Equality and hashing are based on that type and value, so the attribute can be stored in and
 * looked up from hash sets such as the registry's cache.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import com.fenvetra.ee.util.StringUtils;

public class NonStandardAttribute extends ClassAttribute
{
    private final String value;
    /**
     * Set only in the constructor, though not declared final; it mixes in the type's ordinal along
     * with the value.
     */
    private int hash;
    private static final String[] strings;

    NonStandardAttribute(String value)
    {
        this.value = value;
        // Starts from the NonStandard ordinal and XORs in the value's hash; a null value leaves
        // the hash at the ordinal alone.
        this.hash = ClassAttribute.AttributeType.NonStandard.ordinal();
        if (value != null)
            this.hash ^= value.hashCode();
    }

    @Override
    public ClassAttribute.AttributeType getAttributeType()
    {
        return ClassAttribute.AttributeType.NonStandard;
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
        // Requires an exact class match, not instanceof, so an instance of a subclass never equals
        // this one.
        if ((!same) && (other != null) && (getClass() == other.getClass()))
        {
            NonStandardAttribute attribute = (NonStandardAttribute)other;
            // Comparing the stored hashes first cheaply rejects values whose hashes differ, before
            // the strings are compared.
            same = (this.hash == attribute.hash) && (StringUtils.equalsNullSafe(this.value, attribute.value));
        }
        return same;
    }

    @Override
    public String toString()
    {
        // The value part is appended only when a value exists, so a null value prints the leading
        // text alone.
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        if (this.value != null)
            builder.append(strings[0]).append(this.value).append("");
        return builder.toString();
    }

    // Decodes the XOR-masked string table when the class is loaded.
    static
    {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 15;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 124;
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
                key = 112;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 124;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[1] = new String(chars).intern();

        strings = decoded;
    }

}
