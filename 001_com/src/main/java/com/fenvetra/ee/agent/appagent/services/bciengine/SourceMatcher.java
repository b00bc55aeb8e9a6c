/*
 * AdviceMatcher that applies one StringMatch through the matchesSuperclass check of the holder's
 * source. Type and method matching use the same test, so a method matches exactly when its type
 * does. Two matchers are equal only when they have the same runtime class and hold equal matches,
 * and the hash code is taken from the match alone.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class SourceMatcher extends AdviceMatcher
{
    private StringMatch match;

    public SourceMatcher(StringMatch superclassMatch)
    {
        this.match = superclassMatch;
    }

    @Override
    public boolean matchesType(ClassRef ref, ClassHolder holder)
    {
        // The outcome depends on the checker that the holder returns as its source, not on the
        // class reference.
        return holder.getSource().matchesSuperclass(this.match);
    }

    @Override
    public boolean matchesMethod(ClassRef ref, ClassHolder holder)
    {
        return matchesType(ref, holder);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        // Comparing runtime classes means a subclass instance is never equal to a plain
        // SourceMatcher.
        if ((object == null) || (getClass() != object.getClass()))
            return false;

        SourceMatcher matcher = (SourceMatcher)object;

        return this.match.equals(matcher.match);
    }

    @Override
    public int hashCode()
    {
        return this.match.hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(prefix).append(this.match);
        return builder.toString();
    }

    /**
     * Used only when toString runs, by which time class initialisation has set it.
     */
    private static final String prefix = decode("");

    // XOR-decodes an obfuscated string literal with a five-character key.
    private static String decode(String encoded)
    {
        // Same XOR scheme as the other classes but with its own key values; it works on a copy of
        // the input and interns the result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
