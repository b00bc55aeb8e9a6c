/*
 * Matches when the class name carried by an ExitCallResult satisfies a StringMatch. The name is
 * tried in both the dotted and the slashed form that ClassDescriptor produces, so one pattern
 * works whichever notation it uses. Equality and hashing go by the wrapped matcher only.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ClassNameMatchRule extends RuleMatcher2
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
            char key = (char) (selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 116 : 49) : 78) : 71) : 84);
            buffer[pos] = (char) (ch ^ key);
            ++index;
        }
        String decoded = new String(buffer).intern();
        int decodedLength = length;
        prefix = decoded;
    }

    public ClassNameMatchRule(StringMatch stringMatch)
    {
        this.matcher = stringMatch;
    }

    @Override
    public boolean matches(ClassRef transactionContext, ClassHolder matchState, ExitCallResult exitCallResult)
    {
        // The transaction context and match state are ignored, so only the exit call's class name
        // decides. The slashed form is tried only when the dotted form fails.
        String className = exitCallResult.getClassName();
        if (this.matcher.matchString(ClassDescriptor.toDottedName(className)) || this.matcher.matchString(ClassDescriptor.toSlashedName(className)))
        {
            return true;
        }
        return false;
    }

    /**
     * Uses instanceof, so a subclass instance with an equal matcher also counts as equal.
     */
    public boolean equals(Object other)
    {
        if (other != null && other instanceof ClassNameMatchRule)
        {
            ClassNameMatchRule classNameMatchRule = (ClassNameMatchRule)other;
            return classNameMatchRule.matcher.equals(this.matcher);
        }
        return false;
    }

    public int hashCode()
    {
        // With seed 17 the result is 629 plus the matcher's hash, so equal matchers give equal
        // hashes, as equals requires.
        int seed = 17;
        return 37 * seed + this.matcher.hashCode();
    }

    public String toString()
    {
        return prefix + this.matcher;
    }
}
