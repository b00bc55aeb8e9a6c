/*
 * Matches purely on whether the match state's source accepts the wrapped StringMatch as a return
 * type. The type-level and method-level checks run the same test, and equality and hashing go by
 * the matcher.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class MethodMatchRule extends AdviceMatcher
{
    private final StringMatch matcher;
    private static final String prefix;

    // Decodes the string constant
    static
    {
        char[] encoded = "".toCharArray();
        int length = encoded.length;
        char[] buffer = encoded;
        int index = 0;
        length = length;
        while (length > index)
        {
            int keyIndex;
            int pos = index;
            char ch = buffer[pos];
            int selector = keyIndex = index % 5;
            char key = (char) (selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 38 : 122) : 55) : 6) : 123);
            buffer[pos] = (char) (ch ^ key);
            ++index;
        }
        String decoded = new String(buffer).intern();
        int decodedLength = length;
        prefix = decoded;
    }

    public MethodMatchRule(StringMatch stringMatch)
    {
        this.matcher = stringMatch;
    }

    @Override
    public boolean matchesType(ClassRef transactionContext, ClassHolder matchState)
    {
        return this.matchesMethod(transactionContext, matchState);
    }

    @Override
    public boolean matchesMethod(ClassRef transactionContext, ClassHolder matchState)
    {
        // getSource must return non-null because it is dereferenced at once; the transaction
        // context is not consulted.
        return matchState.getSource().matchesReturnType(this.matcher);
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Requires exactly the same class, unlike the instanceof test in ClassNameMatchRule, so a
        // subclass with an equal matcher is not equal.
        if (other == null || this.getClass() != other.getClass())
        {
            return false;
        }
        MethodMatchRule methodMatchRule = (MethodMatchRule)other;
        if (!this.matcher.equals(methodMatchRule.matcher))
        {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        // Uses the matcher's hash directly, in line with equals, which compares only the matcher.
        return this.matcher.hashCode();
    }

    public String toString()
    {
        return prefix + this.matcher;
    }
}
