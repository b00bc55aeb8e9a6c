/*
 * Holds a required primary LongValueKey and an optional secondary one, each with a name string
 * taken from String.valueOf when the key is set. The names are cached at set time, and equals and
 * hashCode compare both keys and both names. The no-argument constructor is private, so callers
 * must supply at least the primary key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.LongValueKey;

public class ComponentPair
{
    private LongValueKey secondary;
    private String secondaryName;
    private LongValueKey primary;
    private String primaryName;
    /**
     * Three label prefixes used only by toString, built once when the class loads.
     */
    private static final String[] labels = new String[]{
        xorString("".toCharArray()),
        xorString("".toCharArray()),
        xorString("".toCharArray())
    };

    private ComponentPair()
    {

    }
    public ComponentPair(LongValueKey primary)
    {
        this.primary = primary;
        // String.valueOf turns a null key into "null", so primaryName itself is never null.
        this.primaryName = String.valueOf(primary);

    }
    public ComponentPair(LongValueKey secondary, LongValueKey primary)
    {
        this(primary);
        // Runs after this(primary), so both names are filled before the constructor returns.
        setSecondary(secondary);
    }
    public LongValueKey getSecondary()
    {
        return secondary;
    }

    public String getSecondaryName()
    {
        return secondaryName;
    }

    public void setSecondary(LongValueKey secondary)
    {
        this.secondary = secondary;
        // Setting the secondary key refreshes its cached name too, which keeps the name matching
        // the key that equals and hashCode see.
        this.secondaryName = String.valueOf(secondary);
    }
    
    public LongValueKey getPrimary()
    {
        return primary;
    }

    public String getPrimaryName()
    {
        return primaryName;
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Prefixes are used in the order 2, 1, 0: the secondary value is appended before the
        // primary.
        sb.append(labels[2]);
        sb.append(labels[1]).append(secondary);
        sb.append(labels[0]).append(primary);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ComponentPair componentPair = (ComponentPair) o;
        // The primary is compared without a null check, so equals expects this pair's primary to
        // be set.
        if (!primary.equals(componentPair.primary))
        {
            return false;
        }
        if (!primaryName.equals(componentPair.primaryName))
        {
            return false;
        }
        if (secondary != null ? !secondary.equals(componentPair.secondary)
                : componentPair.secondary != null)
        {
            return false;
        }
        if (secondaryName != null ? !secondaryName.equals(componentPair.secondaryName)
                : componentPair.secondaryName != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Null secondary fields count as 0; each later field is folded in as 31 * result + hash,
        // matching the fields equals compares.
        int result = secondary != null ? secondary.hashCode() : 0;
        result = 31 * result + (secondaryName != null ? secondaryName.hashCode() : 0);
        result = 31 * result + primary.hashCode();
        result = 31 * result + primaryName.hashCode();

        return result;
    }

    /**
     * XORs each char with a five-char key that repeats by index modulo 5, then interns the result.
     */
    private static String xorString(char[] chars)
    {
        char key;
        for (int i = 0, n = chars.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    key = '\'';
                    break;
                case 1:
                    key = '+';
                    break;
                case 2:
                    key = '/';
                    break;
                case 3:
                    key = 'S';
                    break;
                default:
                    key = 'Z';
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
