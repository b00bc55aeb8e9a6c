package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class HierarchyMatcher2 extends AdviceMatcher {
    private final StringMatch matcher;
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
                    c2 = 'l';
                    break;
                }
                case 1: {
                    c2 = 'S';
                    break;
                }
                case 2: {
                    c2 = '\u001e';
                    break;
                }
                case 3: {
                    c2 = '#';
                    break;
                }
                default: {
                    c2 = '\u0001';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        decodedText = new String(array).intern();
    }

    public HierarchyMatcher2(final StringMatch matcher) {
        super();
        this.matcher = matcher;
    }

    @Override
    public boolean matchesType(final ClassRef transactionContext, final ClassHolder matchState) {
        return this.matchesMethod(transactionContext, matchState);
    }

    @Override
    public boolean matchesMethod(final ClassRef transactionContext, final ClassHolder matchState) {
        return matchState.getSource().matchesParameter(this.matcher);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final HierarchyMatcher2 hierarchyMatcher2 = (HierarchyMatcher2)o;
        return this.matcher.equals(hierarchyMatcher2.matcher);
    }

    @Override
    public int hashCode() {
        return this.matcher.hashCode();
    }

    @Override
    public String toString() {
        return HierarchyMatcher2.decodedText + this.matcher;
    }
}
