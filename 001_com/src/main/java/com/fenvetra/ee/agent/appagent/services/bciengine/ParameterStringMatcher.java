package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * A RuleMatcher that matches when any parameter value of the exit call result matches the string match.
 */
public class ParameterStringMatcher extends RuleMatcher2 {

    private StringMatch matcher;
    private static final String decodedText;

    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        char[] array = charArray;
        for (int i = 0; (length > i); ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = '\u0006';
                    break;
                }
                case 1: {
                    c2 = 'C';
                    break;
                }
                case 2: {
                    c2 = '\u000f';
                    break;
                }
                case 3: {
                    c2 = 'w';
                    break;
                }
                default: {
                    c2 = '\u0018';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        decodedText = new String(array).intern();
    }

    public ParameterStringMatcher(final StringMatch matcher) {
        super();
        this.matcher = matcher;
    }

    @Override
    public boolean matches(final ClassRef transactionContext, final ClassHolder matchState, final ExitCallResult exitCallResult) {
        final boolean enabled = MatchAllPolicy.enabled;
        if (exitCallResult.getAnnotations() != null) {
            for (int i = 0; i < exitCallResult.getAnnotations().length; ++i) {
                if (this.matcher.matchString(exitCallResult.getAnnotations()[i].getDescriptor())) {
                    return true;
                }
                if (enabled) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(final Object o) {
        if (o != null && o instanceof ParameterStringMatcher) {
            final ParameterStringMatcher parameterStringMatcher = (ParameterStringMatcher)o;
            return parameterStringMatcher.matcher.equals(this.matcher);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 37 * 17 + this.matcher.hashCode();
    }

    @Override
    public String toString() {
        return ParameterStringMatcher.decodedText + this.matcher;
    }
}
